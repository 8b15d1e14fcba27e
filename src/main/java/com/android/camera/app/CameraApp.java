/*
 * Sets up process-wide state once, when the app process starts. onCreate stores the application
 * context in the static appContext. It then loads a native library and initializes helper
 * singletons with this application. Next it configures the shared progress widget's color and
 * drawable and copies gallery settings from the "app_sp" preferences into GalleryConfig's static
 * fields. It initializes the task helper last. loadPreferences reads through appContext, so it
 * must run after appContext is assigned.
 */
package com.android.camera.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import lib.core.ui.widget.progress.ProgressConfig;

import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.util.AppInitializer;
import com.android.camera.util.CameraSettings;
import com.android.camera.util.RuntimeHelper;
import com.android.camera.util.AsyncTasks.TaskInitializer;
import com.lb.library.AndroidUtil;
import com.lb.library.LibraryLoader;

import photo.filter.selfie.beauty.camera.R;

public class CameraApp extends Application {
    public static int initialCount = 1;
    public static int initialLimit = 1;
    /**
     * Set in onCreate from getApplicationContext, so it is null until the application has been
     * created; static readers such as loadPreferences depend on that order.
     */
    public static Context appContext;

    private void loadPreferences() {
        // Every setting comes from the same private preferences file "app_sp" (mode 0); a missing
        // key falls back to the default given in the call, so trash_time gives 0.
        GalleryConfig.trashTime = appContext.getSharedPreferences("app_sp", 0).getInt("trash_time", 0);
        // The slide times are stored as strings and parsed here, so absent keys yield 3 and 8; a
        // stored value that is not a plain integer makes parseInt throw NumberFormatException out
        // of onCreate.
        GalleryConfig.slideTime = Integer.parseInt(appContext.getSharedPreferences("app_sp", 0).getString("slide_time", "3"));
        GalleryConfig.autoSlideTime = Integer.parseInt(appContext.getSharedPreferences("app_sp", 0).getString("auto_slide_time", "8"));
        GalleryConfig.isHidePic = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_hide_pic", false);
        GalleryConfig.isHideVideo = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_hide_video", false);
        GalleryConfig.isHideTrash = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_hide_trash", true);
        GalleryConfig.isShowPicTime = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_pic_time", false);
        GalleryConfig.isShowPicAddress = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_show_pic_addr", false);
        GalleryConfig.isShowLocationAlbum = appContext.getSharedPreferences("app_sp", 0).getBoolean("key_is_show_location_album", true);
        GalleryConfig.isAutoPlaySlide = appContext.getSharedPreferences("app_sp", 0).getBoolean("is_auto_play_slide", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Resources resources = getResources();
        // The app cannot run without its resources
        if (null == resources) {
            Process.killProcess(Process.myPid());
        }
        // Must be assigned before loadPreferences runs below, since that method reads preferences
        // through this static field.
        appContext = getApplicationContext();

        LibraryLoader.getInstance().load("CameraNativeRSC");
        RuntimeHelper.init(this);
        AppInitializer.init(this);
        AndroidUtil.init(this, -1060430843, -1616850778);
        CameraSettings.getInstance().init(this);
        registerActivityLifecycleCallbacks(new LanguageCallbacks());

        // init returns the shared config, so setDebug, setColor and setProgressDrawable all apply
        // to the same instance.
        ProgressConfig.getInstance().init(this).setDebug(false).setColor(getResources().getColor(R.color.this_blue)).setProgressDrawable(getResources().getDrawable(R.drawable.accet_progress_drawable));
        // Application.onCreate runs before any activity is created, so GalleryConfig already holds
        // the stored settings when a gallery screen reads it.
        loadPreferences();
        TaskInitializer.init(this);
    }
}
