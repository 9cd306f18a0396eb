/*
 * Checks when TrailerMetricCollector posts a trailer's record, through a local EventServer set as
 * the metric agent host. Records are addressed by resource key and source. onPrepare, onError,
 * onMetricReport and a repeated onInit post the open record, and each test ends by showing nothing
 * else was posted.
 */
package com.cv.media.m.player.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cv.media.EventServer;
import com.cv.media.c.server.model.TrailerInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrailerMetricCollectorTest {

    private static EventServer agent;

    /**
     * The collector is shared, so a record left open by one test could post during another.
     */
    private final TrailerMetricCollector collector = TrailerMetricCollector.getInstance();

    @BeforeClass
    public static void startAgent() throws Exception {
        agent = new EventServer();
        // Set before any test, since the agent host is read from it when the app starts.
        System.setProperty("metricagent.host", agent.url());
    }

    private static JSONObject nextFields() throws Exception {
        return agent.next().getJSONObject("fields");
    }

    /** Posts a record of its own; it arriving next shows that nothing was posted before it. */
    private void assertNothingElseWasPosted() throws Exception {
        collector.onInit("marker", "s", null);
        collector.onMetricReport("marker", "s");
        // Any record posted earlier and not yet taken would arrive before the marker and fail this
        // check.
        assertEquals("marker", nextFields().getString("resourceKey"));
    }

    @Test
    public void aPlayedTrailerIsPostedOnce() throws Exception {
        TrailerInfo trailer = new TrailerInfo();
        trailer.setTtid("tt01");
        trailer.setSeason(1);
        trailer.setEpisode(2);
        trailer.setVideoName("Pilot");
        trailer.setVideType("series");
        collector.onInit("played", "YouTube", trailer);
        // The lower-case source still reaches the same record, and the posted source stays the one
        // onInit gave.
        collector.parseComplete("played", "youtube", 2, 30L, 40L, "http://127.0.0.1/t.mp4");
        collector.onCodec("played", "YouTube", "avc");
        collector.onPlayerType("played", "YouTube", "exo");
        collector.onPrepare("played", "YouTube", true, 0, 0);

        JSONObject event = agent.next();
        assertEquals("afro_app_trailer_play_perf", event.getString("table"));
        JSONObject tags = event.getJSONObject("tags");
        // The tags come from the app and the device: version name and code, release because the
        // build is not debuggable, and the SDK level the run emulates.
        assertEquals("1.0", tags.getString("appVersionName"));
        assertEquals("1", tags.getString("appVersion"));
        assertEquals("release", tags.getString("appType"));
        assertEquals("35", tags.getString("sdk"));
        JSONObject fields = event.getJSONObject("fields");
        assertEquals("tt01", fields.getString("ttid"));
        assertEquals(2, fields.getInt("episode"));
        assertEquals("YouTube", fields.getString("source"));
        assertEquals(2, fields.getInt("obtainUrlMethod"));
        // This is the fifth argument of parseComplete.
        assertEquals(40L, fields.getLong("totalTimeAutonomousGateway"));
        assertEquals("avc", fields.getString("codecName"));
        assertEquals("exo", fields.getString("playerType"));
        assertTrue(fields.getBoolean("isPrepare"));
        // -1 when no error was reported.
        assertEquals(-1, fields.getInt("error"));
        assertNothingElseWasPosted();
    }

    @Test
    public void anErrorOrARestartPostsTheOpenRecord() throws Exception {
        collector.onInit("failed", "s", null);
        collector.onError("failed", "s", 7);
        assertEquals(7, nextFields().getInt("error"));

        collector.onInit("restarted", "s", null);
        collector.parseComplete("restarted", "s", 1, 0L, 0L, null);
        // A second onInit for the open key posts the earlier record, with its obtainUrlMethod of
        // 1; the marker then shows that the new record is not posted yet.
        collector.onInit("restarted", "S", null);
        assertEquals(1, nextFields().getInt("obtainUrlMethod"));
        assertNothingElseWasPosted();
    }

    @Test
    public void emptyKeysAndLateCallbacksPostNothing() throws Exception {
        // An empty key or an empty source opens no record, so these reports post nothing.
        collector.onInit("", "s", null);
        collector.onMetricReport("", "s");
        collector.onInit("k", "", null);
        collector.onMetricReport("k", "");

        collector.onInit("late", "s", null);
        collector.onPrepare("late", "s", true, 0, 0);
        // After onPrepare posted the record, this codec and the report below change nothing and
        // post nothing, so codecName stays null.
        collector.onCodec("late", "s", "hevc");
        collector.onMetricReport("late", "s");
        JSONObject fields = nextFields();
        assertEquals("late", fields.getString("resourceKey"));
        assertTrue(fields.isNull("codecName"));
        assertNothingElseWasPosted();
    }
}
