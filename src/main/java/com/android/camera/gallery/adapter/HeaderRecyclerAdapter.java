package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * When there is header view, configure the Header GridLayoutManager span the
 * entire row
 * 
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Header view
     */
    private View headerView;

    /**
     * Return the number of data, not including header number
     * 
     * @return
     */
    protected abstract int getDataCount();

    /**
     * Create ItemHolder
     * 
     * @param parent
     * @param viewType
     * @return
     */
    public abstract ItemHolder createItemHolder(ViewGroup parent,
            int viewType);

    /**
     * Binding data to the corresponding ViewHolder
     * 
     * @param holder
     * @param layoutPosition
     */
    public abstract void bindItem(ItemHolder holder, int layoutPosition,
            List payloads);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        ItemHolder h = (ItemHolder) holder;
        // When headerView is not empty, need to reduce the data layout 1
        // as the header under the right position offset
        if (getItemViewType(position) != 0) {
            // Uses the holder's layout position, not the position argument, before the header
            // offset is applied.
            int itemLayoutPosition = h.getLayoutPosition();
            // With a header view, the data position is one less than the
            // layout position
            itemLayoutPosition = headerView != null ? itemLayoutPosition - 1
                    : itemLayoutPosition;
            bindItem(h, itemLayoutPosition, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        if (getItemViewType(position) != 0) {
            // When headerView is not empty, need to reduce the data layout 1
            int itemLayoutPosition = h.getLayoutPosition();
            // With a header view, the data position is one less than the
            // layout position
            itemLayoutPosition = headerView != null ? itemLayoutPosition - 1
                    : itemLayoutPosition;
            bindItem(h, itemLayoutPosition, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Return a holder for the header view when there is one and viewType
        // is 0, otherwise create an item holder
        if (headerView != null && type == 0) {
            return new ItemHolder(headerView);
        }
        return createItemHolder(parent, type);
    }

    @Override
    public int getItemViewType(int position) {
        // Return 1 when headview is empty, otherwise it will judge if it
        // is 0 and its Type
        if (headerView == null)
            return 1;
        // Type 0 exists only with a header view and only at position 0. Every data row is type 1,
        // so createItemHolder always receives viewType 1.
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemHolder rvHolder = (ItemHolder) holder;
        // With staggered layout params, only layout position 0 is made full span; every other
        // holder is set back to not full span.
        ViewGroup.LayoutParams param = rvHolder.itemView.getLayoutParams();
        // With StaggeredGridLayoutManager, let the first item span the
        // full width
        if (param != null
                && param instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams laParams = (StaggeredGridLayoutManager.LayoutParams) param;
            laParams.setFullSpan(
                    rvHolder.getLayoutPosition() == 0 ? true : false);
        }
    }

    @Override
    public int getItemCount() {
        // A header view adds exactly one row on top of getDataCount.
        return headerView == null ? getDataCount() : getDataCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Installs an AdapterSpanSizeLookup only when the layout manager is a GridLayoutManager;
        // other managers are left unchanged.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With GridLayoutManager, let the header span the full row
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new AdapterSpanSizeLookup(this, gridManager));
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        this.notifyItemInserted(0);
    }
}
