/*
 * Compares groups by the global GalleryConfig.sortMode, read on each call. Mode 2 puts larger
 * sizes first, mode 3 puts earlier dates first, and any other mode orders names by the default
 * locale's collation.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.util.GalleryConfig;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class GroupSortComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		GroupEntity left = (GroupEntity) lhs;
		GroupEntity right = (GroupEntity) rhs;

		// The mode should not change during a sort, since each comparison reads it afresh and
		// mixed orderings give inconsistent results.
		switch (GalleryConfig.sortMode) {
		case 2:
			return Long.compare(right.getSize(), left.getSize());

		case 3:
			long x = left.getDate();
			long y = right.getDate();

			if (x == y) {
				return 0;
			}

			if (y > x) {
				return -1;
			}

			return 1;

		default:
			break;
		}

		// by name
		Collator c = Collator.getInstance(Locale.getDefault());
		return c.compare(left.getName(), right.getName());
	}

	GroupSortComparator(GroupSorter owner) {
	}
}
