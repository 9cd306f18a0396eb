/*
 * Holds only the intent extra key; the class can't be instantiated.
 */
package com.cv.media.c.tracking;

/** What an app that launches this one puts in the launching intent. */
public final class LaunchProtocol {

    /** The extra under which the launching app puts its id. */
    public static final String KEY_FROM_APP_ID = "KEY_FROM_APP_ID";

    private LaunchProtocol() {
    }
}
