/*
 * Ordered list of selected images, each a SelectImage wrapping one path string. Entries are added
 * from paths, looked up by index or path, and removed by index or by SelectImage equality.
 */
package com.prisario.photoeditor.puzzle.select;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectImageHolder {
    private final ArrayList items = new ArrayList();

    public void setPath(SelectImage selectImage, String newPath) {
        // Updates every entry equal to the given one, not just the first, because the loop never
        // breaks.
        for (SelectImage selectImageItem : (ArrayList<SelectImage>) items) {
            if (selectImageItem.equals(selectImage)) {
                selectImageItem.path = newPath;
            }
        }
    }

    public void add(String path) {
        items.add(new SelectImage(path));
    }

    public void addAll(List paths) {
        for (Object path : paths) {
            items.add(new SelectImage((String) path));
        }
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public boolean isFull() {
        // Nine is the limit, but add and addAll do not check it, so callers must ask isFull first.
        return items.size() >=9;
    }

    public String getPath(int i) {
        return ((SelectImage) items.get(i)).path;
    }

    public void removeAt(int i) {
        // An index outside 0..size-1 is ignored instead of throwing.
        if (i >= 0 && i < items.size()) {
            this.items.remove(i);
        }
    }

    public boolean contains(String path) {
        for (SelectImage selectImage : (ArrayList<SelectImage>) items) {
            // The path argument must be non-null, because equals is called on it.
            if (path.equals(selectImage.path)) {
                return true;
            }
        }
        return false;
    }

    public void remove(SelectImage selectImage) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            // The iterator's remove is used so that every equal entry can be dropped during the
            // loop without a ConcurrentModificationException.
            if (selectImage.equals((SelectImage) it.next())) {
                it.remove();
            }
        }
    }

    public ArrayList getItems() {
        // Returns the internal list itself, so changes made through it alter this holder.
        return items;
    }
}
