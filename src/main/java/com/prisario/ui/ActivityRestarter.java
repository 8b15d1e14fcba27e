package com.prisario.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Carries a screen's changed configuration (e.g. a new language) over to the whole app.
 */
public class ActivityRestarter {

    /**
     * Gives the application's resources the activity's configuration, so texts the app loads
     * outside the screen (toasts, notifications) follow it. The screen rebuilds its own views; the
     * state bundle is what it passes on, kept for the maker's signature.
     */
    public static void refresh(Activity activity, Bundle state) {
        Resources appResources = activity.getApplicationContext().getResources();
        appResources.updateConfiguration(activity.getResources().getConfiguration(), appResources.getDisplayMetrics());
    }
}
