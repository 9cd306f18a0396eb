/*
 * Starts the app: hands the Application to AppManager, sets the metric agent's and the tracker's
 * hosts, then registers the usage tracker.
 */
package com.cv.media.app;

import android.app.Application;

import com.cv.media.c.tracking.AppUsageTracker;
import com.cv.media.c.tracking.BuildConfig;
import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.metric.devmetric.MetricAgentManager;
import com.cv.media.lib.tracker.TrackingService;

/**
 * The app's start. The system properties metricagent.host and tracker.host replace the hosts that
 * BuildConfig names.
 */
public class BoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // First, since AppUtils and CommonPreference reach the Application through AppManager.
        AppManager.INSTANCE.init(this);
        // Each property is read once here, so setting it after onCreate changes nothing until the
        // next start.
        MetricAgentManager.setHost(System.getProperty("metricagent.host", BuildConfig.METRICAGENT_HOST));
        TrackingService.setHost(System.getProperty("tracker.host", BuildConfig.TRACKER_HOST));
        registerActivityLifecycleCallbacks(new AppUsageTracker());
    }
}
