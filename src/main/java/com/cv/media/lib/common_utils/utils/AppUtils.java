/*
 * Reads the app's version name, version code and debuggable flag through the Application that
 * AppManager holds, so AppManager.init must run first. Each call asks the PackageManager again;
 * nothing is cached.
 */
package com.cv.media.lib.common_utils.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cv.media.lib.common_utils.appstat.AppManager;

/**
 * The app's own version and build type, read from the Application that the start hands to
 * {@link AppManager}.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static PackageInfo packageInfo() {
        Application app = AppManager.INSTANCE.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This looks up the app's own package name; the checked failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersion() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getReleaseType() {
        int flags = AppManager.INSTANCE.getApplication().getApplicationInfo().flags;
        // Gives debug when the manifest's debuggable flag is set and release otherwise; the tests
        // expect release.
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "debug" : "release";
    }
}
