package com.prisario.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prisario.download.DownloadListener;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.resource.StickerManager;
import com.prisario.photoeditor.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The background groups the background panels of free style and the collage list: position 0 is
 * the default group (a picture from the gallery), then the resource server's groups. A group's
 * pictures are kept in DownloadPaths.GROUP_PATH + its name.
 */
public class BackgroundGroups {

    /** The default group, then the server's background groups (the kept list). */
    public static List<ResourceBean.GroupBean> load(Context context) {
        List<ResourceBean.GroupBean> groups = new ArrayList<>();
        groups.add(new ResourceBean.GroupBean());
        groups.addAll(StickerManager.getInstance(context).getBackgrounds());
        return groups;
    }

    /**
     * While the row is on screen the subscriber is on the event bus (for the server's new lists);
     * each time the row comes on screen, reload shows a list that came in while it was off.
     */
    public static void followRefresh(View row, final Object subscriber, final Runnable reload) {
        row.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(subscriber)) {
                    EventBus.getDefault().register(subscriber);
                }
                reload.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(subscriber);
            }
        });
    }

    /** The position of the named group in the list, -1 when it isn't listed. */
    public static int indexOf(List<ResourceBean.GroupBean> groups, String name) {
        for (int i = 1; i < groups.size(); i++) {
            if (groups.get(i).getGroup_name() != null && groups.get(i).getGroup_name().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Downloads the group's pictures into its folder (the group's cells follow it); at the end a
     * failure is shown and onEnd runs.
     */
    public static void download(final Activity activity, ResourceBean.GroupBean group, final Runnable onEnd) {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + data.getUrl());
        }
        DownloadManager.downloadGroup(group.getGroup_name(), urls, Long.parseLong(group.getTotalSize()),
                DownloadPaths.GROUP_PATH + group.getGroup_name(), new DownloadListener() {
                    @Override
                    public void onDownloadStart(String key) {
                    }

                    @Override
                    public void onDownloadProgress(String key, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onDownloadEnd(String key, int status) {
                        if (status == 1) {
                            DownloadManager.showDownloadError(activity);
                        } else if (status == 2) {
                            DownloadManager.showStorageDialog(activity);
                        }
                        onEnd.run();
                    }
                });
    }

    /** The pictures of the downloaded group, in name order. */
    public static List<String> getImages(String groupName) {
        List<String> images = new ArrayList<>();
        for (File file : FileUtil.listFiles(new File(DownloadPaths.GROUP_PATH + groupName), false)) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")) {
                images.add(file.getPath());
            }
        }
        return images;
    }
}
