/*
 * Stand-in for the maker's private file/SD-access library class lib.file.core.util.ActivityStack,
 * which no registry serves: the list of the library's open dialog activities, only the members the
 * app calls.
 */
package lib.file.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
