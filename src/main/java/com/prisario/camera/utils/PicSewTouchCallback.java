/*
 * Adapts ItemTouchHelper to the stitch list's adapter: while dragging is on, a long press lets an
 * item move only vertically, each step over a neighbour is passed to the adapter as a from/to
 * position pair, and the release is reported once so the adapter can settle the new order.
 * setDragEnabled switches both the long-press start and the allowed directions.
 */
package com.prisario.camera.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.adapter.PicSewAdapter;

/** Long-press and drag a photo of the stitch list up or down to move it; off while a panel is open. */
public class PicSewTouchCallback extends ItemTouchHelper.Callback {
    private final PicSewAdapter mAdapter;
    /**
     * Starts true, so dragging works until a caller turns it off.
     */
    private boolean mDragEnabled = true;

    public PicSewTouchCallback(PicSewAdapter adapter) {
        mAdapter = adapter;
    }

    public void setDragEnabled(boolean dragEnabled) {
        mDragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // With drag off the drag flags are 0, so even a drag that is already running cannot move
        // the item; swipe flags are always 0.
        return makeMovementFlags(mDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Called for every step across a neighbour, so a move over three rows reaches the adapter
        // as three single swaps; returning true tells the helper the step was applied.
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Swiping is disabled with zero swipe flags, so nothing is done here.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Runs after the item is dropped or the drag is cancelled, so the adapter gets one finish
        // call per drag, after all its onItemMove steps.
        super.clearView(recyclerView, viewHolder);
        mAdapter.onItemMoveFinished();
    }
}
