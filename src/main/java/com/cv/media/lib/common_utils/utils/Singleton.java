/*
 * Lazy holder using double-checked locking: volatile lets other threads see the finished instance,
 * and a null from create() makes the next get() call it again.
 */
package com.cv.media.lib.common_utils.utils;

/**
 * Holds one instance, made by {@link #create()} on the first {@link #get()}, once across threads.
 */
public abstract class Singleton<T> {

    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (null == instance) {
            synchronized (this) {
                if (null == instance) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
