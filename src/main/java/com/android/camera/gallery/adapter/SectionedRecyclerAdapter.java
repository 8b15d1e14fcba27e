package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows groups, each as a header followed by its items
 * 
 */
public abstract class SectionedRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Cache of resolved positions; the total count is kept under key -10
     */
    private final SparseArray cache = new SparseArray();

    /**
     * Create ViewHolder for the corresponding group item
     * 
     * @param parent
     * @return
     */
    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    /**
     * Bind the group data to the viewHolder of the corresponding item
     * 
     * @param holder
     * @param group
     * @param item
     */
    public abstract void bindItem(RecyclerView.ViewHolder holder, int group, int item,
            List payloads);

    /**
     * Create ViewHolder for the corresponding group name
     * 
     * @param parent
     * @return
     */
    public abstract RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);

    /**
     * Group name binding data to the corresponding ViewHolder
     * 
     * @param holder
     * @param group
     */
    public abstract void bindHeader(RecyclerView.ViewHolder holder, int group,
            List payloads);

    @Override
    public int getItemCount() {
        // Key -10 cannot collide with a position, which is never negative. The total stays cached
        // until invalidateCache runs, so every group data change must go through it. Example:
        // groups of 2 and 3 items give 2 headers plus 5 items, a count of 7.
        int[] count = (int[]) cache.get(-10);
        if (count == null) {
            int c = getGroupCount();
            int total = 0;
            for (int i = 0; i < c; i++) {
                total += getGroupItemCount(i);
            }
            // One header per group plus all items
            count = new int[2];
            count[0] = c + total;
            cache.put(-10, count);
        }
        return count[0];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return createHeaderHolder(parent);
        } else {
            return createItemHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both bind paths resolve the position through the same cache. View type 1 binds a header;
        // any other type binds an item with its index inside the group.
        int[] p = resolveSection(position);
        if (holder.getItemViewType() == 1) {
            bindHeader(holder, p[0], payloads);
        } else {
            bindItem(holder, p[0], p[1], payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = resolveSection(position);
        if (holder.getItemViewType() == 1) {
            bindHeader(holder, p[0], null);
        } else {
            bindItem(holder, p[0], p[1], null);
        }
    }

    // Return 1 for headers and 2 for items
    @Override
    public int getItemViewType(int position) {
        // A position is a header exactly when its resolved item index is -1.
        int[] p = resolveSection(position);
        if (p[1] == -1) {
            return 1;
        }
        return 2;
    }

    /**
     * The group is how many Item it contains
     * 
     * @param group
     * @return
     */
    public abstract int getGroupItemCount(int group);

    /**
     * How many groups are there
     * 
     * @return
     */
    public abstract int getGroupCount();

    /**
     * How many items are there
     * 
     * @return
     */
    public int getChildItemCount() {
        // Recomputed on every call; unlike getItemCount it leaves out headers and bypasses the
        // cache.
        int c = getGroupCount();
        int total = 0;
        for (int i = 0; i < c; i++) {
            total += getGroupItemCount(i);
        }
        return total;
    }

    /**
     * Reset the cache so that the layout can be reloaded
     */
    public void invalidateCache() {
        cache.clear();
        // Reloading the layout
        notifyDataSetChanged();
    }

    // Get the group index and the item index inside the group for this position;
    // the item index is -1 for a header
    protected int[] resolveSection(int position) {
        // Results are cached per position until invalidateCache. Example with groups of 2 and 3
        // items: position 0 is {0,-1}, 2 is {0,1}, 3 is {1,-1} and 4 is {1,0}.
        int[] ret = (int[]) cache.get(position);
        if (ret != null) {
            return ret;
        }
        // Walk the groups until the position is reached
        ret = new int[2];
        int c = getGroupCount();
        int total = 0;
        for (int i = 0; i < c; i++) {
            if (position == total) {
                ret[0] = i;
                ret[1] = -1;
                break;
            }
            // The number of items in this group
            int itemCount = getGroupItemCount(i);
            // The offset of the position behind this group's header
            int rest = position - total - 1;
            // If the offset is inside this group, the group and item index are determined
            if (rest < itemCount) {
                ret[0] = i;
                ret[1] = rest;
                break;
            }
            // The next group's header sits after this header and its items, hence the extra 1.
            total += itemCount + 1;
        }
        cache.put(position, ret);
        return ret;
    }
}
