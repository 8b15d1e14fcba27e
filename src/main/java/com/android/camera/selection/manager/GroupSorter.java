package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.GalleryConfig;

import java.util.Collections;
import java.util.List;

/**
 * Sorts the albums in the order GalleryConfig.sortMode names: 0 newest first, 1 by name, 2 by size
 * (largest first), 3 by time (oldest first), 4 by count (fewest first).
 */
public final class GroupSorter {
    private static final GroupSorter INSTANCE = new GroupSorter();

    private GroupSorter() {
    }

    @SuppressWarnings("unchecked")
    public static void sort(List<GroupEntity> groups) {
        switch (GalleryConfig.sortMode) {
            case 1:
            case 2:
            case 3:
                Collections.sort(groups, new GroupSortComparator(INSTANCE));
                break;
            case 4:
                Collections.sort(groups, new GroupCountComparator(INSTANCE));
                break;
            default:
                Collections.sort(groups, Collections.reverseOrder(new GroupDateComparator()));
                break;
        }
    }
}
