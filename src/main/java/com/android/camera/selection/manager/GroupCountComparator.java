/*
 * Orders groups by ascending count, so a group with fewer items sorts first; for example counts 5
 * and 2 compare as 1, placing 2 before 5.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.GroupEntity;

import java.util.Comparator;

class GroupCountComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		GroupEntity left = (GroupEntity) lhs;
		GroupEntity right = (GroupEntity) rhs;

		if (right.getCount() > left.getCount()) {
			return -1;
		}

		if (right.getCount() == left.getCount()) {
			return 0;
		}

		return 1;
	}

	GroupCountComparator(GroupSorter owner) {
	}
}
