/*
 * Robolectric run of one app start and one trailer play. It launches an activity the way a
 * launcher would and feeds the trailer metric collector the calls a player makes. It then stops
 * the activity so that the app stop is sent too.
 */
package com.cv.media.app;

import android.app.Activity;
import android.content.Intent;

import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.c.tracking.LaunchProtocol;
import com.cv.media.m.player.metric.TrailerMetricCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric and plays one trailer, doing the host's and the absent player's
 * part. Kept out of the default test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void playOneTrailer() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .putExtra(LaunchProtocol.KEY_FROM_APP_ID, "com.example.launcher");
        // setup creates, starts and resumes the activity, which is the app's first start.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class, launch).setup();

        TrailerInfo trailer = new TrailerInfo();
        trailer.setTtid("tt0000001");
        trailer.setVideoName("Example trailer");
        trailer.setVideType("movie");
        TrailerMetricCollector player = TrailerMetricCollector.getInstance();
        // Taken before onInit and handed to onPrepare as the time the url fetch began.
        long startGetUrlTime = System.currentTimeMillis();
        // Every call names the same key and source, so all of them fill one record, which
        // onPrepare posts.
        player.onInit("trailer-1", "YouTube", trailer);
        player.parseComplete("trailer-1", "YouTube", 1, 120L, 0L, "http://127.0.0.1/trailer-1.mp4");
        player.onCodec("trailer-1", "YouTube", "video/avc");
        player.onPlayerType("trailer-1", "YouTube", "exo");
        player.onPrepare("trailer-1", "YouTube", true, startGetUrlTime, 0L);

        // The last started activity stopping is the app stop.
        screen.pause().stop();
        // The event is sent off the main thread; a host would go on running meanwhile.
        Thread.sleep(2000);
    }
}
