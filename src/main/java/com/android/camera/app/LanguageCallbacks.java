/*
 * As activity lifecycle callbacks, it acts only before each screen's onCreate, changing that
 * screen's Resources configuration so that what is inflated afterwards uses the chosen locale;
 * every other callback does nothing.
 */
package com.android.camera.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;

import com.prisario.faceunity.data.PreferenceUtils;

import java.util.Locale;

/**
 * Starts each of the app's screens in the language that the settings' "Use English"
 * (use_english_key) gives: English where it is on, else the system's.
 */
class LanguageCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // The preference is read again for each screen, so a changed setting takes effect for
        // every screen created afterwards.
        Locale locale = PreferenceUtils.getBoolean("use_english_key", false) ? new Locale("en", "") : Locale.getDefault();
        Resources resources = activity.getResources();
        // Copies the current configuration so that only the locale changes and density,
        // orientation and the rest stay as they were.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocales(new LocaleList(locale));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
    }
}
