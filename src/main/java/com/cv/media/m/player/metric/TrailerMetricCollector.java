/*
 * Collects one trailer playback performance record per pair of resource key and source, and posts
 * it once as a metric event. The key is the resource key joined to the lowercased source. onInit
 * opens a record and fills in device, app and trailer details. parseComplete, onCodec and
 * onPlayerType add values while playback runs. onPrepare, onError, onMetricReport, setSourceAndKey
 * and a repeated onInit close the record through finishAndPostEvent. That method removes the
 * record before posting it, so each record is posted at most once; the shared map itself has no
 * locking.
 */
package com.cv.media.m.player.metric;

import android.text.TextUtils;

import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.hardware.device.HardwareManager;
import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.metric.devmetric.MetricAgentManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrailerMetricCollector {
    private static final String TAG = TrailerMetricCollector.class.getSimpleName();

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that a thread which
     * skips the synchronized block never sees a half-built instance.
     */
    private static volatile TrailerMetricCollector instance = null;

    /**
     * The first null check avoids locking once the instance exists. The second check, made inside
     * the lock, stops two racing threads from each creating an instance.
     */
    public static TrailerMetricCollector getInstance() {
        if (null == instance) {
            synchronized (TrailerMetricCollector.class) {
                if (null == instance) {
                    instance = new TrailerMetricCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Mutable record that is filled in step by step and then copied into tags and fields when
     * posted. obtainUrlMethod and error start at -1, and they are posted as -1 if parseComplete or
     * onError never ran for this record.
     */
    private static class TrailerMetric {
        public String mac;
        public String region;
        public String wifiMac;
        public String brand;
        public String model;
        public String device;
        public String hardware;
        public String cpuHardware;
        public String systemVersion;
        public String fingerprint;
        public String vodChannel;
        public String flavorPlatform;
        public int sdk;
        public String appVersionName;
        public int appVersion;
        public String appType;
        public String videType;
        public String ttid;
        public int season;
        public int episode;

        public String videoName;
        public String realUrl;
        public String resourceKey;
        public String source;
        public int obtainUrlMethod = -1;
        public long totalTimeParseYoutube;
        public long totalTimeAutonomousGateway;
        public boolean isPrepare = false;
        public long totalTimeStartPlay;
        public int error = -1;
        public String codecName;
        public String playerType;
    }

    /**
     * Open records keyed by resource key plus lowercased source. For example, resourceKey "abc"
     * with source "YouTube" gives the key "abcyoutube".
     */
    private Map<String, TrailerMetric> metricMap = new HashMap<>();

    public void onInit(String resourceKey, String source, TrailerInfo trailerInfo) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        // Lowercasing lets "YouTube" and "youtube" reach the same record, while the stored source
        // field keeps the caller's original case.
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        // If a record is still open for this key, it is posted before a fresh one replaces it, so
        // its data is not silently overwritten.
        if (null != trailerMetric) {
            finishAndPostEvent(key);
        }
        trailerMetric = new TrailerMetric();
        trailerMetric.resourceKey = resourceKey;
        trailerMetric.source = source;
        trailerMetric.mac = NetworkManager.getInstance().getMac();
        trailerMetric.wifiMac = HardwareManager.getInstance().getDeviceInfo().getWifiMac();
        trailerMetric.brand = HardwareManager.getInstance().getDeviceInfo().getProductBrand();
        trailerMetric.model = HardwareManager.getInstance().getDeviceInfo().getProductModel();
        trailerMetric.device = HardwareManager.getInstance().getDeviceInfo().getProductDevice();
        trailerMetric.hardware = HardwareManager.getInstance().getDeviceInfo().getHardware();
        trailerMetric.cpuHardware = HardwareManager.getInstance().getDeviceInfo().getCpuHardware();
        trailerMetric.systemVersion = HardwareManager.getInstance().getDeviceInfo().getAndroidVersion();
        trailerMetric.fingerprint = HardwareManager.getInstance().getDeviceInfo().getBuildFingerprint();
        // vodChannel and flavorPlatform are fixed constants rather than values read from the
        // device.
        trailerMetric.vodChannel = "SETBOX";
        trailerMetric.flavorPlatform = "afro";
        trailerMetric.sdk = HardwareManager.getInstance().getDeviceInfo().getSdk();
        trailerMetric.appVersionName = AppUtils.getVersion();
        trailerMetric.appVersion = AppUtils.getVersionCode();
        trailerMetric.region = GeoIPManager.getInstance().getCountryCode();
        trailerMetric.appType = AppUtils.getReleaseType();
        // With a null trailerInfo, ttid, videoName and videType stay null, and season and episode
        // stay 0.
        if (null != trailerInfo) {
            trailerMetric.ttid = trailerInfo.getTtid();
            trailerMetric.season = trailerInfo.getSeason();
            trailerMetric.episode = trailerInfo.getEpisode();
            trailerMetric.videoName = trailerInfo.getVideoName();
            trailerMetric.videType = trailerInfo.getVideType();
        }
        metricMap.put(key, trailerMetric);
    }

    /**
     * Closes the record for the old pair after refreshing its trailer details, then opens a record
     * for the new pair. If the old key or source is empty, only the new record is opened.
     */
    public void setSourceAndKey(String oldResourceKey, String oldSource,
                                String newResourceKey, String newSource, TrailerInfo oldTrailerInfo,
                                TrailerInfo newTrailerInfo) {
        //old
        if (!TextUtils.isEmpty(oldResourceKey) && !TextUtils.isEmpty(oldSource)) {
            final String key = oldResourceKey.concat(oldSource.toLowerCase());
            TrailerMetric trailerMetric = metricMap.get(key);
            // Trailer details are overwritten only when both the record and oldTrailerInfo exist.
            // A record with no info is still posted with whatever it already held.
            if (null != trailerMetric && null != oldTrailerInfo) {
                trailerMetric.ttid = oldTrailerInfo.getTtid();
                trailerMetric.season = oldTrailerInfo.getSeason();
                trailerMetric.episode = oldTrailerInfo.getEpisode();
                trailerMetric.videoName = oldTrailerInfo.getVideoName();
                trailerMetric.videType = oldTrailerInfo.getVideType();
            }
            if (null != trailerMetric) {
                finishAndPostEvent(key);
            }
        }
        //new
        onInit(newResourceKey, newSource, newTrailerInfo);
    }

    /**
     * Only stores the URL-parsing results and does not post anything. A later call for the same
     * open record overwrites them.
     */
    public void parseComplete(String resourceKey, String source, int method,
                              long totalTimeParseYoutube,
                              long totalTimeAutoGateway,
                              String agentUrl) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "parseFinish: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }
        trailerMetric.obtainUrlMethod = method;
        trailerMetric.totalTimeParseYoutube = totalTimeParseYoutube;
        trailerMetric.totalTimeAutonomousGateway = totalTimeAutoGateway;
        trailerMetric.realUrl = agentUrl;
    }

    /**
     * Posting here ends the record. Later calls to onCodec, onPlayerType or onError for the same
     * pair will then only log that no record was found, until onInit opens a new one.
     */
    public void onPrepare(String resourceKey, String source,
                          boolean isPrepare, long startGetUrlTime, long noGetUrlStartPlayTime) {
        //启动耗时：优先从开始获取url的时间算起，否则从直接播放的时间算起，都没有则为零
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "onPrepare: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        trailerMetric.isPrepare = isPrepare;

        long totalTime;
        // Both timestamps are compared with System.currentTimeMillis(). For example, a
        // startGetUrlTime taken 1500 ms ago gives 1500, whatever noGetUrlStartPlayTime holds. A
        // value of zero or less means the time was not given.
        if (startGetUrlTime > 0) {
            totalTime = System.currentTimeMillis() - startGetUrlTime;
        } else if (noGetUrlStartPlayTime > 0) {
            totalTime = System.currentTimeMillis() - noGetUrlStartPlayTime;
        } else {
            totalTime = 0;
        }
        trailerMetric.totalTimeStartPlay = totalTime;

        // Called after isPrepare and totalTimeStartPlay are set, so the posted event includes
        // both.
        finishAndPostEvent(key);
    }

    /**
     * Only records the codec name. It must arrive before the record is closed, or it is dropped
     * with a debug log.
     */
    public void onCodec(String resourceKey, String source, String name) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "onCodec: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        trailerMetric.codecName = name;
    }

    /**
     * Like onCodec, this only stores a value, here the player type, on the open record.
     */
    public void onPlayerType(String resourceKey, String source, String type) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "onCodec: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        trailerMetric.playerType = type;
    }

    /**
     * Stores the error code and closes the record at once. isPrepare is still false in that event
     * unless onPrepare ran earlier, which would already have closed the record.
     */
    public void onError(String resourceKey, String source, int errorCode) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "onError: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }
        trailerMetric.error = errorCode;
        finishAndPostEvent(key);
    }

    /**
     * Closes and posts the record with whatever values it holds, without changing any field.
     */
    public void onMetricReport(String resourceKey, String source) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        final String key = resourceKey.concat(source.toLowerCase());
        TrailerMetric trailerMetric = metricMap.get(key);
        if (null == trailerMetric) {
            Logger.d(TAG, "onDestroy: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }
        finishAndPostEvent(key);
    }

    /**
     * Removing the record before posting means a second call with the same key returns at the null
     * check. This is why onInit, setSourceAndKey and the closing callbacks can overlap without
     * producing duplicate events.
     */
    private void finishAndPostEvent(String key) {
        try {
            TrailerMetric trailerMetric = metricMap.remove(key);
            if (null == trailerMetric) {
                return;
            }

            // Tags carry device and app strings. Numeric values are turned into text with + "", so
            // an sdk of 0 is posted as "0", and null string values are put into the map as null.
            String tableName = "afro_app_trailer_play_perf";
            Map<String, String> tags = new LinkedHashMap<>();
            {
                //命名规范：camel、 多个单词连接时，后面单词首字母母大写，例如：productId、deviceId、mac、wifiMac
                tags.put("mac", trailerMetric.mac);
                tags.put("region", trailerMetric.region);
                tags.put("wifiMac", trailerMetric.wifiMac);
                tags.put("sdk", trailerMetric.sdk + "");
                tags.put("systemVersion", trailerMetric.systemVersion);
                tags.put("appVersion", trailerMetric.appVersion + "");
                tags.put("appVersionName", trailerMetric.appVersionName);
                tags.put("appType", trailerMetric.appType);
                tags.put("vodChannel", trailerMetric.vodChannel);
                tags.put("flavorPlatform", trailerMetric.flavorPlatform);
                tags.put("brand", trailerMetric.brand);
                tags.put("model", trailerMetric.model);
                tags.put("device", trailerMetric.device);
                tags.put("hardware", trailerMetric.hardware);
                tags.put("cpuHardware", trailerMetric.cpuHardware);
                tags.put("fingerprint", trailerMetric.fingerprint);
            }

            // Fields keep their Java types, such as int, long and boolean. LinkedHashMap keeps the
            // entries in the order they are put here.
            Map<String, Object> fields = new LinkedHashMap<>();
            {
                //命名规范：camel、 多个单词连接时，后面单词首字母母大写，例如：productId、deviceId、mac、wifiMac
                fields.put("ttid", trailerMetric.ttid);
                fields.put("season", trailerMetric.season);
                fields.put("episode", trailerMetric.episode);
                fields.put("videoName", trailerMetric.videoName);
                fields.put("videType", trailerMetric.videType);
                fields.put("realUrl", trailerMetric.realUrl);
                fields.put("resourceKey", trailerMetric.resourceKey);
                fields.put("source", trailerMetric.source);
                fields.put("obtainUrlMethod", trailerMetric.obtainUrlMethod);
                fields.put("totalTimeParseYoutube", trailerMetric.totalTimeParseYoutube);
                fields.put("totalTimeAutonomousGateway", trailerMetric.totalTimeAutonomousGateway);
                fields.put("isPrepare", trailerMetric.isPrepare);
                fields.put("totalTimeStartPlay", trailerMetric.totalTimeStartPlay);
                fields.put("error", trailerMetric.error);
                fields.put("codecName", trailerMetric.codecName);
                fields.put("playerType", trailerMetric.playerType);
            }

            // Any exception thrown while building or posting the event is caught and logged.
            // Because the record was already removed from the map, a failed event is lost and is
            // not retried.
            MetricAgentManager.postEvents(tableName, tags, fields);
        } catch (Exception e) {
            Logger.e(TAG, "report trailer metric failed!!!");
            e.printStackTrace();
        }
    }
}
