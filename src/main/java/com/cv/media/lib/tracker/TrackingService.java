/*
 * Returns a dynamic proxy for any tracking interface. Each call checks whether that interface is
 * the working API, and if so posts the method's name and arguments to the tracker host.
 */
package com.cv.media.lib.tracker;

import com.cv.media.lib.common_utils.utils.JsonPoster;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out the platform's tracking APIs. Only calls on the working API reach the tracker, each as
 * one event with the method's name and its arguments; calls on any other API do nothing.
 */
public final class TrackingService {

    private static final String TAG = "TrackingService";

    private static volatile String host;
    private static volatile Class<?> workingTrackingAPI;

    private TrackingService() {
    }

    public static void setHost(String trackerHost) {
        host = trackerHost;
    }

    /** The one tracking interface in force, or null for none. */
    public static void setWorkingTrackingAPI(Class<?> api) {
        workingTrackingAPI = api;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // Checked on every call, so a proxy made before setWorkingTrackingAPI starts posting
            // once its interface is set, and stops when another is set.
            if (api == workingTrackingAPI) {
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("method", method.getName());
                // Proxy passes null for a method without arguments; an empty array keeps args a
                // JSON array.
                event.put("args", args == null ? new Object[0] : args);
                JsonPoster.post(TAG, host, event);
            }
            return null;
        });
    }
}
