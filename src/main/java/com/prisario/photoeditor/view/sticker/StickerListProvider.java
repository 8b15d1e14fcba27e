package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.utils.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The built-in sticker page's list: the recently used stickers (newest first), then the app's own
 * stickers, the images under assets/sticker/default, each part under a title row.
 */
public class StickerListProvider {
    public static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String DEFAULT_DIR = "sticker/default";
    private static final String PREFS = "sticker_recent";
    private static final String KEY_RECENT = "recent";
    private static final int MAX_RECENT = 14;

    public static List<DefaultSticker> getDefaultStickers(Context context) {
        List<DefaultSticker> list = new ArrayList<>();
        List<String> recent = getRecentStickers(context);
        if (!recent.isEmpty()) {
            list.add(new DefaultSticker(0, "recent", null));
            for (String path : recent) {
                list.add(new DefaultSticker(1, null, path));
            }
        }
        list.add(new DefaultSticker(0, "default", null));
        try {
            String[] names = context.getAssets().list(DEFAULT_DIR);
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    list.add(new DefaultSticker(1, null, ASSET_PREFIX + DEFAULT_DIR + "/" + name));
                }
            }
        } catch (IOException ignored) {
        }
        return list;
    }

    /** The recently used stickers still there (an asset, or a file that exists), newest first. */
    private static List<String> getRecentStickers(Context context) {
        List<String> list = new ArrayList<>();
        String saved = prefs(context).getString(KEY_RECENT, "");
        for (String path : TextUtils.split(saved, "\n")) {
            if (path.startsWith(ASSET_PREFIX) || FileUtil.exists(path)) {
                list.add(path);
            }
        }
        return list;
    }

    /** Puts the sticker first in the recently used ones, keeping at most 14. */
    public static void addRecentSticker(Context context, String path) {
        List<String> list = getRecentStickers(context);
        list.remove(path);
        list.add(0, path);
        while (list.size() > MAX_RECENT) {
            list.remove(list.size() - 1);
        }
        prefs(context).edit().putString(KEY_RECENT, TextUtils.join("\n", list)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
