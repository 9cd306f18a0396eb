/*
 * Eager singleton that reads a network interface's hardware address and formats it as lowercase
 * hex pairs joined by colons.
 */
package com.cv.media.lib.hardware.network;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    private NetworkManager() {
    }

    /** The MAC address of the wired interface. */
    public String getMac() {
        return getMac("eth0");
    }

    /** The interface's MAC address as aa:bb:cc:dd:ee:ff, or null when it has none. */
    public String getMac(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // No such interface and no hardware address both end in null.
            byte[] address = null == networkInterface ? null : networkInterface.getHardwareAddress();
            if (null == address) {
                return null;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                // %02x counts a negative byte up from 256, so 0xAB gives ab, not ffffffab; no
                // colon goes before the first pair.
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            // A lookup failure gives null, the same as a missing interface.
            return null;
        }
    }
}
