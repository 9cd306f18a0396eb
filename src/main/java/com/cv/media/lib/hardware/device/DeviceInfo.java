/*
 * Answers device questions. The Build values are fixed for the build and returned as they are, the
 * MAC comes from NetworkManager, and the CPU's Hardware line is read from /proc/cpuinfo again on
 * each call.
 */
package com.cv.media.lib.hardware.device;

import android.os.Build;

import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's values, from android.os.Build, /proc/cpuinfo and the wireless interface.
 */
public final class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    public String getWifiMac() {
        // Null when the device has no wlan0 or that interface has no hardware address.
        return NetworkManager.getInstance().getMac("wlan0");
    }

    public String getProductBrand() {
        return Build.BRAND;
    }

    public String getProductModel() {
        return Build.MODEL;
    }

    public String getProductDevice() {
        return Build.DEVICE;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    /** The Hardware line of /proc/cpuinfo, or null when it has none. */
    public String getCpuHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); null != line; line = reader.readLine()) {
                // The first line starting with Hardware wins, and the text after its first colon
                // is trimmed: 'Hardware : X' gives 'X'. A line without a colon gives the whole
                // line, trimmed.
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // A read failure ends in null, just like a file with no Hardware line.
            Logger.e(TAG, "read /proc/cpuinfo failed: " + e);
        }
        return null;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    public int getSdk() {
        return Build.VERSION.SDK_INT;
    }
}
