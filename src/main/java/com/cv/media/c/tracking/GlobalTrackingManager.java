/*
 * Turns app and media lifecycle callbacks into tracking events. A lazily created single instance
 * first registers the flavor's tracking API. Then onWhenAppStart and onWhenAppStop bracket a
 * session whose length is reported in milliseconds. Between those two calls, onPlayingMedia and
 * onStopPlayingMedia sum VOD time, and onUsingLive and onStopUsingLive time one live stretch.
 * Every timestamp uses INVALID (-1) to mean not running, so a stop without a matching start adds
 * or reports nothing.
 */
package com.cv.media.c.tracking;

import android.os.Bundle;

import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.common_utils.utils.Singleton;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.storage.mmkv.IPreference;
import com.cv.media.lib.tracker.TrackingService;

class GlobalTrackingManager {

    /**
     * The constructor registers the tracking API, so callers reach this object through getInstance
     * before any TrackingService call.
     */
    static Singleton<GlobalTrackingManager> singleton = new Singleton<GlobalTrackingManager>() {
        @Override
        protected GlobalTrackingManager create() {
            return new GlobalTrackingManager();
        }
    };

    static GlobalTrackingManager getInstance() {
        return singleton.get();
    }

    private GlobalTrackingManager() {

        Class trackClz = null;
        // The flavor is matched after lowercasing; a flavor other than these three leaves trackClz
        // null, and null is what gets registered.
        switch (BuildConfig.FLAVOR_platform.toLowerCase()) {
            case "hot":
                trackClz = HotTracking.class;
                break;
            case "mfc":
                trackClz = MfcTracking.class;
                break;
            case "kids":
                trackClz = KidsTracking.class;
                break;
        }
        TrackingService.setWorkingTrackingAPI(trackClz);

    }

    public static final String KEY_APP_IS_FIRST_TIME_OPEN = "KEY_APP_IS_FIRST_TIME_OPEN";

    private final IPreference preference = CommonPreference.getInstance();
    boolean openFromBg = false;


    void onWhenAppStart() {

        boolean isFirstTimeAppOpen = preference.getBoolean(KEY_APP_IS_FIRST_TIME_OPEN, true);

        // The launching app id comes from the top activity's intent extras; missing extras give an
        // empty string.
        Bundle b = AppManager.INSTANCE.getActivities().getTopActivity().getIntent().getExtras();
        String appIdWhoLaunch =  b == null ? "" : b.getString(LaunchProtocol.KEY_FROM_APP_ID, "");

        TrackingService.get(HotTracking.class).track_0101(isFirstTimeAppOpen, openFromBg);
        TrackingService.get(MfcTracking.class).track_0101(isFirstTimeAppOpen, openFromBg, appIdWhoLaunch);

        // clear the flag after the first open
        if (isFirstTimeAppOpen) {
            preference.putBoolean(KEY_APP_IS_FIRST_TIME_OPEN, false);
        }

        // Every start after the first one in this instance reports openFromBg as true.
        openFromBg = true;

        // Session counters restart here, so usage never carries over between sessions.
        timeStampWhenAppStart = System.currentTimeMillis();
        appUsage = 0L;
        liveUsage = 0L;
        vodUsage = 0L;
    }

    void onWhenAppStop() {

        if(timeStampWhenAppStart != INVALID) {
            // For example, a start at 1000 and a stop at 61000 give an appUsage of 60000 ms.
            appUsage = System.currentTimeMillis() - timeStampWhenAppStart;

            TrackingService.get(HotTracking.class).track_0102(appUsage);
            TrackingService.get(MfcTracking.class).track_0102(appUsage);
        }

        // A repeated stop reports nothing until the next start.
        timeStampWhenAppStart = INVALID;
    }

    final long INVALID = -1L;

    long timeStampPlayVodMediaStart = INVALID;
    long vodUsage;

    void onPlayingMedia() {
        timeStampPlayVodMediaStart = System.currentTimeMillis();
    }

    public void onStopPlayingMedia() {
        // Each play span is added to vodUsage, which only onWhenAppStart resets.
        if(timeStampPlayVodMediaStart > 0L) {
            vodUsage += System.currentTimeMillis() - timeStampPlayVodMediaStart;
        }

        timeStampPlayVodMediaStart = INVALID;
    }

    long timeStampLiveStart = INVALID;
    long liveUsage;

    void onUsingLive() {
        timeStampLiveStart = System.currentTimeMillis();
    }

    void onStopUsingLive() {
        if(timeStampLiveStart > 0L) {
            // Unlike vodUsage, this value is overwritten, so only the latest live span is
            // reported.
            liveUsage = System.currentTimeMillis() - timeStampLiveStart;
        }

        // report live usage only while the app runs and no VOD is playing
        if(timeStampWhenAppStart != INVALID
                && timeStampPlayVodMediaStart == INVALID
                && timeStampLiveStart != INVALID
                && liveUsage >= 0l)
            TrackingService.get(HotTracking.class).track_0503(liveUsage);

        timeStampLiveStart = INVALID;
    }

    public static final String KEY_APP_USAGE_LAST_TIME = "KEY_APP_USAGE_TIMES";
    long appUsage;

    private long timeStampWhenAppStart = INVALID;
}
