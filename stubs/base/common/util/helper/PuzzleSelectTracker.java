/*
 * Stand-in for the maker's helper class base.common.util.helper.PuzzleSelectTracker, which no
 * registry serves: the select screen joins the flow's screens (ActivityRegistry); the maker's
 * analytics event for a selection is sent nowhere here.
 */
package base.common.util.helper;

import android.app.Activity;

import lib.app.base.common.ActivityRegistry;

public class PuzzleSelectTracker {
    public static void register(Activity activity) {
        ActivityRegistry.register(activity);
    }

    public static void unregister(Activity activity) {
        ActivityRegistry.unregister(activity);
    }

    public static void trackSelect() {
        // analytics only
    }
}
