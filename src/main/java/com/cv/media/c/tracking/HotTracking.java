/*
 * Hot platform events: app start, app usage time and live usage time.
 */
package com.cv.media.c.tracking;

/** The hot platform's tracking API. */
public interface HotTracking {

    void track_0101(boolean isFirstTimeAppOpen, boolean openFromBg);

    void track_0102(long appUsage);

    void track_0503(long liveUsage);
}
