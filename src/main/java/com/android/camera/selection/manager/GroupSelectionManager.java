/*
 * Tracks which groups are selected while selection mode is on, and reports changes to an optional
 * SelectionListener. Turning selection mode off empties the list. Every other method that changes
 * the list reports the new size, while setSelectionMode reports only the mode.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupSelectionManager {
	private boolean selectionMode;

	private SelectionListener listener;

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	private final List groups = new ArrayList();

	public GroupSelectionManager() {
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		if (!selectionMode) {
			groups.clear();
		}
		if (listener != null) {
			listener.onSelectStateChanged(selectionMode);
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public boolean isSelected(GroupEntity item) {
		if (item == null) {
			return false;
		}
		return groups.contains(item);
	}

	/**
	 * Removing first keeps the group in the list at most once, and moves a reselected group to the
	 * end.
	 */
	public void setGroupSelected(GroupEntity item, boolean selected) {
		groups.remove(item);
		if (selected) {
			groups.add(item);
		}
		notifySizeChanged();
	}

	/**
	 * Returns the live list, so changes a caller makes to it bypass the listener.
	 */
	public List getGroups() {
		return groups;
	}

	/**
	 * Keeps only the selected groups that the given list also contains, matched by equals, in
	 * their current selection order.
	 */
	public void retainGroups(List groups) {
		Collection<GroupEntity> datas = new ArrayList<GroupEntity>();
		for (GroupEntity data : (List<GroupEntity>) this.groups) {
			if (groups.indexOf(data) != -1) {
				datas.add(data);
			}
		}

		this.groups.clear();
		this.groups.addAll(datas);
		notifySizeChanged();
	}

	public void setGroups(List groups) {
		this.groups.clear();
		this.groups.addAll(groups);
		notifySizeChanged();
	}

	public void clearSelection() {
		groups.clear();
		notifySizeChanged();
	}

	private void notifySizeChanged() {
		if (listener != null) {
			listener.onSelectSizeChanged(groups.size());
		}
	}
}
