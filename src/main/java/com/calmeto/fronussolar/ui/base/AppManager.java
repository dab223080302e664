/*
 * Keeps one process-wide list of open activities, holding each instance at most once. This lets
 * the app finish every activity except those of one class, or finish all of them together.
 */
package com.calmeto.fronussolar.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishOthersActivity(Class<?> keep) {
        // Looping over a copy lets entries be removed from activities during the loop; every
        // instance of the keep class stays, even when there are several.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(keep)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied after the loop, whether or not each finished activity later calls
        // removeActivity.
        activities.clear();
    }
}
