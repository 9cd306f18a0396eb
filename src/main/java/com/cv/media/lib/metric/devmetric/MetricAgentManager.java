/*
 * Wraps table, tags and fields into one event and hands it to JsonPoster with the host that was
 * set at start. A post before setHost has no url, so it fails and is only logged.
 */
package com.cv.media.lib.metric.devmetric;

import com.cv.media.lib.common_utils.utils.JsonPoster;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends metric events to the metric agent, each as one JSON object of table, tags and fields.
 */
public final class MetricAgentManager {

    private static final String TAG = "MetricAgentManager";

    /**
     * Volatile, since the setter and the posters may run on different threads.
     */
    private static volatile String host;

    private MetricAgentManager() {
    }

    public static void setHost(String agentHost) {
        host = agentHost;
    }

    public static void postEvents(String table, Map<String, String> tags, Map<String, Object> fields) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("table", table);
        event.put("tags", tags);
        event.put("fields", fields);
        JsonPoster.post(TAG, host, event);
    }
}
