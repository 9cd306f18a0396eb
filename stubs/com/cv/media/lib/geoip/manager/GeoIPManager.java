/*
 * Stand-in for the GeoIP library, whose lookup needs a GeoIP service that can't be had here: the
 * country is the one of the device's default locale.
 */
package com.cv.media.lib.geoip.manager;

import java.util.Locale;

public final class GeoIPManager {

    private static final GeoIPManager INSTANCE = new GeoIPManager();

    public static GeoIPManager getInstance() {
        return INSTANCE;
    }

    private GeoIPManager() {
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
