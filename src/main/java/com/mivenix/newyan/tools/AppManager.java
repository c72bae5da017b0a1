/*
 * Keeps one lazily created instance holding the open activities in order of creation, and every
 * stack method synchronizes on it. addActivity ignores null and duplicates, and the finish methods
 * remove entries before finishing.
 */
package com.mivenix.newyan.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: each BaseActivity adds itself on create and removes itself on
 * destroy, so logout and exit can finish them all.
 */
public class AppManager {

    private static AppManager sInstance;
    private final List<Activity> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // The contains check keeps an activity from being added twice.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /** Removes the activity from the stack and finishes it if it is not finishing already. */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every activity on the stack, newest first, and empties it. */
    public synchronized void finishAllActivity() {
        // Works on a copy and clears the stack first, so removals made by the finishing activities
        // cannot change the list being walked.
        List<Activity> activities = new ArrayList<>(mActivityStack);
        mActivityStack.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Leaves the app by finishing all its activities; the process is left to the system. */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
