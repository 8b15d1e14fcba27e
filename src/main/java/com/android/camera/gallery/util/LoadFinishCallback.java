/*
 * Runs the end of a similar-photo scan once: it gathers the images that got a hash in
 * SimilarPhotoScanner.hashes, joins alike pairs with union-find, and builds one group for each
 * root with two or more members. The shared hash map is cleared before the listener receives the
 * groups.
 */
package com.android.camera.gallery.util;

import com.android.camera.app.CameraApp;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The end of a similar-photo scan, called by the thumbnail task that finished last: joins the
 * pictures whose hashes are alike (also through a third one) into groups and hands the groups of
 * two or more to the listener, once.
 */
final class LoadFinishCallback implements LoadCallback {
    private final List<ImageEntity> images;
    private final ThumbnailListener listener;
    private final AtomicBoolean finished = new AtomicBoolean();

    LoadFinishCallback(List<ImageEntity> images, ThumbnailListener listener) {
        this.images = images;
        this.listener = listener;
    }

    void onFinish() {
        // getAndSet lets only the first caller through. Later calls, and a stopped scan, return
        // without touching the shared hashes.
        if (finished.getAndSet(true) || SimilarPhotoScanner.stopped) {
            return;
        }
        // Images without a hash are skipped, so the same index refers to the same picture in both
        // hashed and hashes.
        List<ImageEntity> hashed = new ArrayList<>();
        List<Long> hashes = new ArrayList<>();
        for (ImageEntity image : images) {
            Long hash = SimilarPhotoScanner.hashes.get(image);
            if (hash != null) {
                hashed.add(image);
                hashes.add(hash);
            }
        }
        // Union-find over the pairs of alike pictures.
        int[] parent = new int[hashed.size()];
        for (int i = 0; i < parent.length; i++) {
            parent[i] = i;
        }
        // Example: if only (A,B) and (B,C) are alike, B joins root 0, then C's root joins
        // root(B)=0, so A, B and C are one group.
        for (int i = 0; i < parent.length; i++) {
            for (int j = i + 1; j < parent.length; j++) {
                if (SimilarPhotoScanner.isAlike(hashes.get(i), hashes.get(j))) {
                    parent[root(parent, j)] = root(parent, i);
                }
            }
        }
        List<ImageGroupEntity> groups = new ArrayList<>();
        ImageGroupEntity[] byRoot = new ImageGroupEntity[parent.length];
        int[] size = new int[parent.length];
        // Counting members per root first lets single pictures be skipped.
        for (int i = 0; i < parent.length; i++) {
            size[root(parent, i)]++;
        }
        for (int i = 0; i < parent.length; i++) {
            int root = root(parent, i);
            if (size[root] < 2) {
                continue;
            }
            if (byRoot[root] == null) {
                // The group is labelled with the relative date of its first member in list order.
                byRoot[root] = new ImageGroupEntity(DateUtils.formatRelativeDate(CameraApp.appContext, hashed.get(i).getDateTaken()));
                groups.add(byRoot[root]);
            }
            byRoot[root].getImages().add(hashed.get(i));
        }
        SimilarPhotoScanner.hashes.clear();
        if (listener != null) {
            listener.onLoaded(groups);
        }
    }

    private static int root(int[] parent, int i) {
        while (parent[i] != i) {
            // Path halving points each visited node at its grandparent, which shortens later
            // lookups.
            parent[i] = parent[parent[i]];
            i = parent[i];
        }
        return i;
    }
}
