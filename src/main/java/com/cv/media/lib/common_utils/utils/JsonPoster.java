/*
 * Turns a map into JSON on the caller's thread and sends it from one shared sender thread. Posts
 * therefore go out one at a time in call order, and a slow server delays those behind it.
 */
package com.cv.media.lib.common_utils.utils;

import com.cv.media.lib.log.Logger;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends JSON bodies by HTTP POST on one background thread, in the order they are handed in. A
 * failure is logged under the caller's tag and never reaches the caller.
 */
public final class JsonPoster {

    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private JsonPoster() {
    }

    public static void post(String tag, String url, Map<String, ?> body) {
        // Built before queuing, so changes the caller makes to the map afterwards do not alter the
        // body that is sent.
        final byte[] json = new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json);
                }
                // Waits for the server's answer; only 200 counts as success, so 201 or 204 is
                // logged too.
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.e(tag, "post to " + url + " answered " + code);
                }
            } catch (Exception e) {
                Logger.e(tag, "post to " + url + " failed: " + e);
            }
        });
    }
}
