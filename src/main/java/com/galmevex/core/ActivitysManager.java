package com.galmevex.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's open activities, oldest first. BaseActivity adds each one; finished ones are dropped.
 */
public class ActivitysManager {

    private static final ActivitysManager sInstance = new ActivitysManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivitysManager() {
    }

    public static ActivitysManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        prune();
        mActivities.add(activity);
    }

    private void prune() {
        Iterator<Activity> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
    }

    /** The newest open activity of that class, or null. */
    public Activity getActivity(Class<?> cls) {
        prune();
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == cls) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    public void killActivity(Class<?> cls) {
        prune();
        for (Activity a : new ArrayList<>(mActivities)) {
            if (a.getClass() == cls) {
                a.finish();
            }
        }
        prune();
    }

    public void killAllActivity() {
        for (Activity a : new ArrayList<>(mActivities)) {
            a.finish();
        }
        mActivities.clear();
    }

    /**
     * Back to the home screen: finishes every activity above the oldest one. That one is
     * HomeActivity, as the splash and guide screens finish themselves when they open it.
     */
    public void backHome() {
        prune();
        for (int i = mActivities.size() - 1; i > 0; i--) {
            mActivities.get(i).finish();
        }
        prune();
    }
}
