/*
 * Stand-in for the maker's app library class lib.app.base.common.ActivityRegistry, which no
 * registry serves: the open screens of a flow; returning home closes them all, which leaves the
 * user where the flow was started.
 */
package lib.app.base.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static void register(Activity activity) {
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    public static void unregister(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /** Closes every registered screen; path is the result just made (kept for the caller). */
    public static void returnHome(String path) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }
}
