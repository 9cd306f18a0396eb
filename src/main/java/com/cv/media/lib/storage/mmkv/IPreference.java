/*
 * Boolean key store; a key that was never put reads as the given default.
 */
package com.cv.media.lib.storage.mmkv;

public interface IPreference {

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);
}
