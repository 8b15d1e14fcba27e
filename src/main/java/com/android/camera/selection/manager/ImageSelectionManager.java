/*
 * Holds the images selected while selection mode is on, and reports to an optional
 * ItemSelectionListener. Per-image changes remove and then re-add, so a reselected image moves to
 * the end. Every method that changes the list reports its new size, and updateItemSelection also
 * reports an item change. Leaving selection mode clears the list but reports only the mode. The
 * availability, visibility and favourite checks read the current list.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.FavoriteUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ImageSelectionManager {

	private boolean selectionMode;

	private ItemSelectionListener listener;

	public void setListener(ItemSelectionListener listener) {
		this.listener = listener;
	}

	private final List items = new ArrayList();

	public ImageSelectionManager() {
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		if (!selectionMode) {
			items.clear();
		}
		if (listener != null) {
			listener.onSelectStateChanged(selectionMode);
		}
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public boolean isSelected(ImageEntity image) {
		if (image == null) {
			return false;
		}
		return items.contains(image);
	}

	/**
	 * Same as setItemSelected, but it also fires onSelectItemChange after the size callback.
	 */
	public void updateItemSelection(ImageEntity item, boolean selected) {
		items.remove(item);
		if (selected) {
			items.add(item);
		}
		notifySizeChanged();
		if (listener != null)
			listener.onSelectItemChange();
	}

	public boolean containsAllItems(List images) {
		if (images == null) {
			return false;
		}

		// Copying into a HashSet makes each lookup depend on the images' hashCode and equals; an
		// empty images list gives true.
		return new HashSet(items).containsAll(images);

	}

	/**
	 * Removes every given image, then re-appends them all in the given order when selected, so
	 * already selected ones move to the end.
	 */
	public void updateItems(List images, boolean selected) {
		items.removeAll(images);
		if (selected) {
			items.addAll(images);
		}
		notifySizeChanged();
	}

	/**
	 * Adds the images to the selection (select all), keeping the ones already selected.
	 */
	public void selectItems(List images) {
		updateItems(images, true);
	}

	public void setItemSelected(ImageEntity item, boolean selected) {
		items.remove(item);
		if (selected) {
			items.add(item);
		}
		notifySizeChanged();
	}

	public List getItems() {
		return items;
	}

	/**
	 * Returns true for an empty selection, as allVisible does, since no item is checked.
	 */
	public boolean allAvailable() {
		for (ImageEntity item : (List<ImageEntity>) items) {
			if (item.isUnavailable()) {
				return false;
			}
		}

		return true;
	}

	public boolean allVisible() {
		for (ImageEntity item : (List<ImageEntity>) items) {
			if (!item.isVisible()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Whether there is a selection and every selected item is a favourite.
	 */
	public boolean isAllFavorite() {
		return !items.isEmpty() && FavoriteUtil.getFavoritePaths().containsAll(getPaths());
	}

	private List<String> getPaths() {
		List<String> paths = new ArrayList<String>();
		for (ImageEntity item : (List<ImageEntity>) items) {
			paths.add(item.getPath());
		}
		return paths;
	}

	/**
	 * After updateItemSelection or setItemSelected selects an image, that image is the one
	 * returned; returns null when nothing is selected.
	 */
	public ImageEntity getLastItem() {
		if (items.size() > 0) {
			return (ImageEntity) items.get(items.size() - 1);
		}

		return null;
	}

	/**
	 * Drops selected items that are absent from the given list, matched by equals, and keeps the
	 * remaining selection order; for example, selection [a,b,c] with items [c,a] leaves [a,c].
	 */
	public void retainItems(List items) {
		Collection<ImageEntity> datas = new ArrayList<ImageEntity>();
		for (ImageEntity data : (List<ImageEntity>) this.items) {
			if (items.indexOf(data) != -1) {
				datas.add(data);
			}
		}

		this.items.clear();
		this.items.addAll(datas);
		notifySizeChanged();
	}

	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		notifySizeChanged();
	}

	public void clearSelection() {
		items.clear();
		notifySizeChanged();
	}

	private void notifySizeChanged() {
		if (listener != null) {
			listener.onSelectSizeChanged(items.size());
		}
	}
}
