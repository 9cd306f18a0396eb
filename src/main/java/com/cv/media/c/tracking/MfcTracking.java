/*
 * Like HotTracking, but the start also carries the launcher's id, and there is no live event.
 */
package com.cv.media.c.tracking;

/** The mfc platform's tracking API. */
public interface MfcTracking {

    void track_0101(boolean isFirstTimeAppOpen, boolean openFromBg, String appIdWhoLaunch);

    void track_0102(long appUsage);
}
