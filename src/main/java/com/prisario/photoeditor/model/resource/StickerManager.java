/*
 * Keeps the sticker and background group lists in memory, read from cached JSON files. The first
 * getInstance call loads them. refresh downloads each list to a side file, renames it over the
 * cached one on success, reloads the instance and posts a RefreshEvent. Getters return copies
 * under the instance lock, so readers never see a list change under them.
 */
package com.prisario.photoeditor.model.resource;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.prisario.download.DownloadListener;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The resource server's lists of sticker and background groups. The lists are kept in the cache
 * folder; refresh fetches them anew in the background and, once one is in, posts a RefreshEvent.
 */
public class StickerManager {
    static final String STICKER_LIST = "resource/sticker.json";
    static final String BACKGROUND_LIST = "resource/background.json";
    private static StickerManager instance;

    private List<ResourceBean.GroupBean> stickers = new ArrayList<>();
    private List<ResourceBean.GroupBean> backgrounds = new ArrayList<>();

    /** Posted on the event bus when a list has been fetched. */
    public static class RefreshEvent {
    }

    /**
     * Creates and loads once; the class lock keeps two threads from building two instances.
     */
    public static synchronized StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager();
            instance.load();
        }
        return instance;
    }

    /**
     * Only the file name is kept: "resource/sticker.json" becomes CACHE_PATH + "sticker.json".
     */
    private static String cacheFile(String list) {
        return DownloadPaths.CACHE_PATH + new File(list).getName();
    }

    /**
     * A missing file, bad JSON or any other read error gives an empty list, never null.
     */
    private static List<ResourceBean.GroupBean> read(String list) {
        try (Reader reader = new FileReader(cacheFile(list))) {
            ResourceBean bean = new Gson().fromJson(reader, ResourceBean.class);
            return bean == null ? new ArrayList<ResourceBean.GroupBean>() : bean.getGroups();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private synchronized void load() {
        stickers = read(STICKER_LIST);
        backgrounds = read(BACKGROUND_LIST);
    }

    /**
     * A copy, so callers can't change the kept list and a reload doesn't affect a list they hold.
     */
    public synchronized List<ResourceBean.GroupBean> getStickers() {
        return new ArrayList<>(stickers);
    }

    /** Whether both lists hold groups of the same names in the same order. */
    public static boolean sameGroups(List<ResourceBean.GroupBean> a, List<ResourceBean.GroupBean> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!TextUtils.equals(a.get(i).getGroup_name(), b.get(i).getGroup_name())) {
                return false;
            }
        }
        return true;
    }

    public synchronized List<ResourceBean.GroupBean> getBackgrounds() {
        return new ArrayList<>(backgrounds);
    }

    /** Fetches both lists anew; the kept ones stay in use until the new ones are in. */
    public static void refresh() {
        for (String list : new String[]{STICKER_LIST, BACKGROUND_LIST}) {
            final File target = new File(cacheFile(list));
            // Downloads to a ".new" side file, so a partial download never replaces the kept list.
            final String part = cacheFile(list) + ".new";
            // Removes any side file left by an earlier refresh before starting.
            new File(part).delete();
            DownloadManager.download(DownloadPaths.BASE_URL + list, part, false, new DownloadListener() {
                @Override
                public void onDownloadStart(String key) {
                }

                @Override
                public void onDownloadProgress(String key, long currentSize, long totalSize) {
                }

                @Override
                public void onDownloadEnd(String key, int status) {
                    // On failure, or when the rename fails, the old cached list stays and no event
                    // is posted.
                    if (status == 0 && new File(part).renameTo(target)) {
                        // Locks the class, the same lock as getInstance, so the null check can't
                        // race the instance's creation.
                        synchronized (StickerManager.class) {
                            if (instance != null) {
                                instance.load();
                            }
                        }
                        // Posted once for each list that arrives, so one refresh can post up to
                        // two events.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }
            });
        }
    }
}
