/*
 * Eager singleton that keeps booleans in the SharedPreferences file named common. The file is
 * fetched through AppManager's Application on every call, so AppManager.init must come first.
 */
package com.cv.media.lib.storage.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.cv.media.lib.common_utils.appstat.AppManager;

/**
 * The app's one persistent store. MMKV's native library does not load on the JVM, so the values
 * live in the app's SharedPreferences.
 */
public final class CommonPreference implements IPreference {

    private static final CommonPreference INSTANCE = new CommonPreference();

    public static CommonPreference getInstance() {
        return INSTANCE;
    }

    private CommonPreference() {
    }

    private SharedPreferences store() {
        return AppManager.INSTANCE.getApplication().getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a getBoolean
        // right after it sees the new value.
        store().edit().putBoolean(key, value).apply();
    }
}
