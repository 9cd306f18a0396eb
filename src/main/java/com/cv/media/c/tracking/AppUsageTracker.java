/*
 * Counts started activities to turn Android's per-activity callbacks into app start and app stop
 * calls on the shared GlobalTrackingManager; the other callbacks do nothing. The static playing
 * and live calls reach that same instance.
 */
package com.cv.media.c.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The tracking module's entry. The app starts when its first activity starts and stops when its
 * last started activity stops; the player and live screens report through the static calls.
 */
public class AppUsageTracker implements Application.ActivityLifecycleCallbacks {

    /** Made here, so that the flavour's tracking API is set when the entry is registered. */
    private final GlobalTrackingManager manager = GlobalTrackingManager.getInstance();
    /**
     * Activities started and not yet stopped; lifecycle callbacks come on the main thread.
     */
    private int startedActivities;

    public static void onPlayingMedia() {
        GlobalTrackingManager.getInstance().onPlayingMedia();
    }

    public static void onStopPlayingMedia() {
        GlobalTrackingManager.getInstance().onStopPlayingMedia();
    }

    public static void onUsingLive() {
        GlobalTrackingManager.getInstance().onUsingLive();
    }

    public static void onStopUsingLive() {
        GlobalTrackingManager.getInstance().onStopUsingLive();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 reports a start: A starts (0 to 1, start), B starts (1 to 2),
        // A stops (2 to 1), B stops (1 to 0, stop).
        if (startedActivities++ == 0) {
            manager.onWhenAppStart();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement, so only the stop that brings the count back to zero reports the app stop.
        if (--startedActivities == 0) {
            manager.onWhenAppStop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
