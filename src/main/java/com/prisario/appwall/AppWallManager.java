package com.prisario.appwall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.util.executor.ExecutorPools;
import com.prisario.appwall.data.DataChangedListener;
import com.prisario.appwall.data.GiftDataManager;
import com.prisario.appwall.data.GiftList;
import com.prisario.appwall.data.LoadStateListener;
import com.prisario.appwall.t.l.SwitchModel;
import com.prisario.appwall.util.AppWallUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app wall: the list of promoted apps ("gifts") served at GIFT_URL, and the screens showing it.
 * The list is loaded in the background for the running app the first time the wall is asked for,
 * and again after a failed load.
 */
public class AppWallManager {
    /** Where the gift list is served: a JSON array of gifts. */
    static final String GIFT_URL = "https://appwall.example/gifts.json";

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final List<DataChangedListener> listeners = new ArrayList<>();
    private final List<LoadStateListener> loadStateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean enabled = true;
    private final boolean autoOpen = false;
    private Context context;
    private GiftList giftList = new GiftList(new ArrayList<>());
    private boolean loading;
    private boolean loaded;
    private SwitchModel switchModel;

    public static AppWallManager getInstance() {
        if (CameraApp.appContext != null && CameraApp.appContext != INSTANCE.context) {
            INSTANCE.load(CameraApp.appContext);
        }
        return INSTANCE;
    }

    /** Starts loading the gift list for the app; a new app starts with no gifts. */
    private void load(Context appContext) {
        if (appContext != context) {
            context = appContext;
            giftList = new GiftList(new ArrayList<>());
            GiftDataManager.getInstance().init(appContext);
        }
        loading = true;
        handler.post(() -> {
            for (LoadStateListener listener : new ArrayList<>(loadStateListeners)) {
                listener.onLoadBegined();
            }
        });
        ExecutorPools.getCachedExecutor().execute(() -> {
            List<GiftEntity> gifts = download(appContext);
            handler.post(() -> onLoaded(appContext, gifts));
        });
    }

    /** The served gifts with what this device knows of them; null when the list can't be had. */
    private static List<GiftEntity> download(Context appContext) {
        try (InputStream in = new URL(GIFT_URL).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<GiftEntity> gifts = new ArrayList<>();
            PackageManager packageManager = appContext.getPackageManager();
            for (int i = 0; i < array.length(); i++) {
                GiftEntity gift = new GiftEntity(array.getJSONObject(i));
                gift.excluded = gift.getPackageName().equals(appContext.getPackageName());
                gift.installed = packageManager.getLaunchIntentForPackage(gift.getPackageName()) != null;
                GiftDataManager.getInstance().restore(gift);
                gifts.add(gift);
            }
            return gifts;
        } catch (Exception e) {
            return null;
        }
    }

    private void onLoaded(Context appContext, List<GiftEntity> gifts) {
        if (appContext != context) {
            return;
        }
        loading = false;
        loaded = gifts != null;
        if (gifts != null) {
            giftList = new GiftList(gifts);
        }
        for (LoadStateListener listener : new ArrayList<>(loadStateListeners)) {
            listener.onLoadFinished();
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        for (DataChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }

    public GiftList getGiftList() {
        return giftList;
    }

    /** The gifts on the wall: all served ones but this app itself. */
    public List<GiftEntity> getGifts() {
        List<GiftEntity> gifts = new ArrayList<>();
        for (GiftEntity gift : giftList.getGifts()) {
            if (!gift.isExcluded()) {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    /** The number of apps on the wall. */
    public int getAppCount() {
        return getGifts().size();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Whether the wall opens its first new gift by itself; GiftActivity's "autoSkip" overrides it. */
    public boolean isAutoOpen() {
        return autoOpen;
    }

    public SwitchModel getSwitchModel() {
        if (switchModel == null) {
            switchModel = new SwitchModel();
        }
        return switchModel;
    }

    /** Opens the wall's screen, and loads the gifts again if the last load failed. */
    public void openAppWall(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != this.context || (!loaded && !loading)) {
            load(appContext);
        }
        Intent intent = new Intent(context, GiftActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the gift's app where it is installed, else its store page; the gift counts as clicked
     * from then on.
     */
    public void openGift(GiftEntity gift) {
        if (gift == null || context == null) {
            return;
        }
        gift.setClicked(true);
        ExecutorPools.getCachedExecutor().execute(() -> GiftDataManager.getInstance().update(gift, null));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        } else {
            AppWallUtils.openLink(context, "https://play.google.com/store/apps/details?id=" + gift.getPackageName());
        }
        notifyDataChanged();
    }

    public void registerDataChangedListener(DataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterDataChangedListener(DataChangedListener listener) {
        listeners.remove(listener);
    }

    public void registerLoadStateListener(LoadStateListener listener) {
        if (!loadStateListeners.contains(listener)) {
            loadStateListeners.add(listener);
        }
    }

    public void unregisterLoadStateListener(LoadStateListener listener) {
        loadStateListeners.remove(listener);
    }
}
