/*
 * Singleton list of activities: addActivity records each one once, ignoring null and repeats, and
 * appExit finishes every recorded activity and empties the list.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activities, so that exit can finish them all.
 */
public class WyActivityManager {
    private static final WyActivityManager INSTANCE = new WyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static WyActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void appExit(Context context) {
        // finish() only asks each activity to close; the list is cleared after the loop, so a
        // second appExit does nothing.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
