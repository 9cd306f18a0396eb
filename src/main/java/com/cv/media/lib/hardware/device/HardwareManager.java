/*
 * Eager singleton whose one DeviceInfo is shared by every caller; DeviceInfo keeps no per-call
 * state.
 */
package com.cv.media.lib.hardware.device;

public final class HardwareManager {

    private static final HardwareManager INSTANCE = new HardwareManager();

    public static HardwareManager getInstance() {
        return INSTANCE;
    }

    private final DeviceInfo deviceInfo = new DeviceInfo();

    private HardwareManager() {
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
