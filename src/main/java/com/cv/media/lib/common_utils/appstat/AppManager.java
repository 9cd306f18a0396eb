/*
 * Enum singleton that keeps the Application from init and, as a lifecycle callback registered
 * there, a list of live activities in creation order, from which Activities gives the newest one.
 */
package com.cv.media.lib.common_utils.appstat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Application that the start hands in, and the activities that are created and not yet
 * destroyed.
 */
public enum AppManager implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    /**
     * Null until init, so anything that reads it earlier gets null.
     */
    private Application application;
    private final Activities activities = new Activities();

    public void init(Application app) {
        application = app;
        // Clears the list so that a second init starts empty; the callback stays registered with
        // the earlier Application.
        activities.alive.clear();
        app.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Activities getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appended in creation order, so the end of the list is the newest live activity.
        activities.alive.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.alive.remove(activity);
    }

    public static final class Activities {
        private final List<Activity> alive = new ArrayList<>();

        /** The activity created last that is not yet destroyed, or null. */
        public Activity getTopActivity() {
            // Create A then B and this gives B; destroy B and A is on top again; destroy A while B
            // lives and B stays on top.
            return alive.isEmpty() ? null : alive.get(alive.size() - 1);
        }
    }
}
