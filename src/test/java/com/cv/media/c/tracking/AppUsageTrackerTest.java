/*
 * Checks that app starts, app stops and live time reach the tracker as HotTracking calls, in
 * order, through a local EventServer set as the tracker host.
 */
package com.cv.media.c.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cv.media.EventServer;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.tracker.TrackingService;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppUsageTrackerTest {

    /**
     * One server serves the whole class, so each test must take exactly the events it causes or
     * the next test would see them.
     */
    private static EventServer tracker;

    @BeforeClass
    public static void startTracker() throws Exception {
        tracker = new EventServer();
        // Set before any test runs, since BoxApplication reads it in onCreate.
        System.setProperty("tracker.host", tracker.url());
    }

    @Before
    public void workWithHotTracking() {
        // Only calls on the working API post, so HotTracking calls reach the server.
        TrackingService.setWorkingTrackingAPI(HotTracking.class);
    }

    private static JSONArray nextCall(String method) throws Exception {
        JSONObject call = tracker.next();
        assertEquals(method, call.getString("method"));
        return call.getJSONArray("args");
    }

    private static ActivityController<Activity> startApp() {
        // A launch as another app would make it, with that app's id under the protocol's key.
        Intent launch = new Intent().putExtra(LaunchProtocol.KEY_FROM_APP_ID, "launcher");
        return Robolectric.buildActivity(Activity.class, launch).setup();
    }

    @Test
    public void startAndStopOfTheAppAreTracked() throws Exception {
        ActivityController<Activity> screen = startApp();
        assertTrue("first open", nextCall("track_0101").getBoolean(0));
        // The start stored false for first-open, since this read ignores the true default.
        assertFalse(CommonPreference.getInstance()
                .getBoolean(GlobalTrackingManager.KEY_APP_IS_FIRST_TIME_OPEN, true));

        screen.pause().stop();
        assertTrue(nextCall("track_0102").getLong(0) >= 0);

        // Restart starts the activity again, so the count goes from 0 to 1 and a new start is
        // reported, this time from the background.
        screen.restart();
        JSONArray again = nextCall("track_0101");
        assertFalse("first open", again.getBoolean(0));
        assertTrue("opened from background", again.getBoolean(1));
    }

    @Test
    public void liveTimeIsTrackedOnlyWhileNoVodPlays() throws Exception {
        ActivityController<Activity> screen = startApp();
        nextCall("track_0101");

        AppUsageTracker.onPlayingMedia();
        AppUsageTracker.onUsingLive();
        AppUsageTracker.onStopUsingLive();
        AppUsageTracker.onStopPlayingMedia();
        // Only this live span, with no video playing, gives track_0503. Had the span inside
        // playback posted too, the next call would be a second track_0503 and not track_0102.
        AppUsageTracker.onUsingLive();
        AppUsageTracker.onStopUsingLive();
        nextCall("track_0503");

        screen.pause().stop();
        nextCall("track_0102");
    }

    @Test
    public void stopsWithoutARunningStartTrackNothing() throws Exception {
        Constructor<GlobalTrackingManager> fresh = GlobalTrackingManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        GlobalTrackingManager neverStarted = fresh.newInstance();
        // Set again after the construction, so any post from the calls below would reach the
        // server.
        workWithHotTracking();
        neverStarted.onUsingLive();
        neverStarted.onStopUsingLive();
        neverStarted.onWhenAppStop();

        // Had the never-started manager posted, the first event here would not be this track_0101.
        ActivityController<Activity> screen = startApp();
        nextCall("track_0101");
        screen.pause().stop();
        nextCall("track_0102");

        // A second stop while the app is already stopped posts nothing: the next event is the
        // restart's start.
        GlobalTrackingManager.getInstance().onWhenAppStop();
        screen.restart();
        nextCall("track_0101");
    }
}
