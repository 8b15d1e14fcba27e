/*
 * Runs the doodle screen. It creates a DoodleView over the activity's current bitmap and wires
 * pen-shape buttons, a horizontal color list, a size picker, and undo/redo buttons to it. The
 * fragment tracks the chosen shape button, the color index, and the pen size. Every brush size is
 * mPenSize times the view's unit size, and the eraser uses four times that. The DoodleView's stack
 * callback enables or dims undo/redo. The size picker folds itself after a 3-second delay or on
 * the next touch-down on the canvas, unless the user picks a size first.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.view.SizeChangedListener;
import com.prisario.photoeditor.photoeditor.view.SizeView;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleStackListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;
import com.prisario.photoeditor.photoeditor.view.doodle.TouchDownListener;

import photo.filter.selfie.beauty.camera.R;

public class DoodleFragment extends Fragment
        implements View.OnTouchListener,
        View.OnClickListener,
        DoodleStackListener,
        SizeChangedListener,
        Runnable,
        TouchDownListener {

    PhotoEditorActivity mActivity;
    DoodleView mDoodleView;
    /**
     * Pen size as a multiple of the DoodleView unit size; it is 2, 4 or 7 through the size picker.
     */
    int mPenSize;
    private View mDoodleUndoBtn;
    private View mDoodleRedoBtn;
    View mPenHanWrite;
    /**
     * Currently highlighted shape or eraser button; it starts as the hand-write button.
     */
    View mCurrentSelectedView;
    SizeView mSizeColorView;
    DoodlePenAdapter mDoodlePenAdapter;
    /**
     * Index into the adapter's colors array for the chosen color; it is 0 until the user taps a
     * color.
     */
    int mCurrentSelectIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not this PhotoEditorActivity.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_doodle, null);
        view.setOnTouchListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        mDoodleUndoBtn = view.findViewById(R.id.doodle_undo_btn);
        mDoodleUndoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled; onStackChanged turns them on once the
        // DoodleView reports stack entries.
        mDoodleUndoBtn.setAlpha(0.4f);
        mDoodleUndoBtn.setEnabled(false);
        mDoodleRedoBtn = view.findViewById(R.id.doodle_redo_btn);
        mDoodleRedoBtn.setOnClickListener(this);
        mDoodleRedoBtn.setAlpha(0.4f);
        mDoodleRedoBtn.setEnabled(false);
        mPenHanWrite = view.findViewById(R.id.pen_hand_write);
        mPenHanWrite.setOnClickListener(this);
        mCurrentSelectedView = mPenHanWrite;
        mCurrentSelectedView.setSelected(true);
        view.findViewById(R.id.pen_line).setOnClickListener(this);
        view.findViewById(R.id.pen_rect).setOnClickListener(this);
        view.findViewById(R.id.pen_oval).setOnClickListener(this);
        view.findViewById(R.id.pen_arrow).setOnClickListener(this);
        view.findViewById(R.id.doodle_eraser).setOnClickListener(this);

        RecyclerView doodlePenRecyclerView = (RecyclerView) view.findViewById(R.id.doodle_pen_recycler_view);
        int space = mActivity.getResources().getDimensionPixelSize(R.dimen.color_item_space);
        doodlePenRecyclerView.addItemDecoration(new PenSpacingDecoration(this, space));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.HORIZONTAL, false);
        doodlePenRecyclerView.setLayoutManager(manager);
        mDoodlePenAdapter = new DoodlePenAdapter(this);
        doodlePenRecyclerView.setAdapter(mDoodlePenAdapter);

        // 4 matches the size picker's middle option (case 1 in onSizeChanged).
        mPenSize = 4;
        DoodleFragmentCallback callback = new DoodleFragmentCallback(this);
        // The fourth argument, DoodleFragmentCallback, receives the DoodleView's callbacks,
        // including those from save() when OK is tapped.
        mDoodleView = new DoodleView(mActivity,
                mActivity.getCurrentBitmap(),
                true,
                callback,
                null);
        mDoodleView.setOnStackChangedListener(this);

        DoodleOnTouchGestureListener touchGestureListener =
                new DoodleOnTouchGestureListener(mDoodleView, null);
        DoodleTouchDetector detector =
                new DoodleTouchDetector(mActivity, touchGestureListener);

        mDoodleView.setDefaultTouchDetector(detector);
        mDoodleView.setPen(DoodlePen.BRUSH);
        mDoodleView.setShape(DoodleShape.HAND_WRITE);
        FrameLayout mDoodleViewWrap = (FrameLayout) view.findViewById(R.id.doodle_view_wrap);
        // Index 0 places the canvas beneath the wrap's other children, so controls drawn over it
        // stay on top.
        mDoodleViewWrap.addView(mDoodleView, 0);
        mDoodleView.setOnTouchDownListener(this);

        mSizeColorView = (SizeView) view.findViewById(R.id.pen_size_color_view);
        // Shows the starting color, index 0 unless already changed, in the size picker.
        mSizeColorView.updateColor(1, mDoodlePenAdapter.colors[mCurrentSelectIndex]);
        mSizeColorView.setOnSizeChangedListener(this);
        // Schedules run(), which folds the picker after 3 seconds; onSizeChanged cancels it if the
        // user picks a size first.
        mSizeColorView.postDelayed(this, 3000);
        manager.scrollToPositionWithOffset(mCurrentSelectIndex, 0);

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Moves the highlight to the tapped button and applies pen and shape. It also resizes, because
     * the eraser is four times the brush width. Example: mPenSize 4 gives 4 units for a brush and
     * 16 for the eraser.
     */
    private void setPen(View view, DoodlePen pen, DoodleShape shape) {
        mCurrentSelectedView.setSelected(false);
        mCurrentSelectedView = view;
        mCurrentSelectedView.setSelected(true);
        mDoodleView.setPen(pen);
        mDoodleView.setShape(shape);
        if (pen == DoodlePen.ERASER) {
            mDoodleView.setSize(mPenSize * mDoodleView.getUnitSize() * 4);
        } else {
            mDoodleView.setSize(mPenSize * mDoodleView.getUnitSize());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            mActivity.onBackPressed();
        } else if (id == R.id.doodle_undo_btn) {
            mDoodleView.undo();
        } else if (id == R.id.doodle_redo_btn) {
            mDoodleView.redo();
        } else if (id == R.id.ok_btn) {
            // Saving is handed to the DoodleView; the fragment does not close itself here.
            mDoodleView.save();
        } else if (id == R.id.pen_hand_write) {
            setPen(view, DoodlePen.BRUSH, DoodleShape.HAND_WRITE);
        } else if (id == R.id.doodle_eraser) {
            setPen(view, DoodlePen.ERASER, DoodleShape.HAND_WRITE);
        } else if (id == R.id.pen_line) {
            setPen(view, DoodlePen.BRUSH, DoodleShape.LINE);
        } else if (id == R.id.pen_rect) {
            setPen(view, DoodlePen.BRUSH, DoodleShape.HOLLOW_ROUND_RECT);
        }else if (id == R.id.pen_oval) {
            setPen(view, DoodlePen.BRUSH, DoodleShape.HOLLOW_OVAL);
        } else if (id == R.id.pen_arrow) {
            setPen(view, DoodlePen.BRUSH, DoodleShape.ARROW);
        }
    }

    @Override
    public void OnTouchDown() {
        // Any touch-down on the canvas collapses the size and color picker.
        mSizeColorView.fold();
    }

    @Override
    public void onSizeChanged(int size) {
        // Maps picker positions 0, 1, 2 to multipliers 2, 4, 7. Any other value keeps the previous
        // mPenSize, but the size is still reapplied below.
        switch (size) {
            case 0:
                mPenSize = 2;
                break;
            case 2:
                mPenSize = 7;
                break;
            case 1:
                mPenSize = 4;
                break;
        }
        // Example: position 2 with the eraser active gives 7 × unit × 4 = 28 units.
        if (mDoodleView.getPen() == DoodlePen.ERASER) {
            mDoodleView.setSize(mPenSize * mDoodleView.getUnitSize() * 4);
        } else {
            mDoodleView.setSize(mPenSize * mDoodleView.getUnitSize());
        }
        // Cancels the pending 3-second auto-fold posted in onCreateView.
        mSizeColorView.removeCallbacks(this);
    }

    @Override
    public void run() {
        mSizeColorView.fold();
    }

    @Override
    public void onStackChanged(int undoStackSize, int redoStackSize) {
        // Each button's alpha and enabled state follow whether its stack has entries.
        mDoodleUndoBtn.setAlpha(undoStackSize > 0 ? 1 : 0.4f);
        mDoodleUndoBtn.setEnabled(undoStackSize > 0);
        mDoodleRedoBtn.setAlpha(redoStackSize > 0 ? 1 : 0.4f);
        mDoodleRedoBtn.setEnabled(redoStackSize > 0);
    }

    /**
     * View holder for one color swatch; it reads colors and the selected index from the owning
     * fragment.
     */
    static class DoodlePenHold extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private final ImageView mColorImg;
        final DoodleFragment fragment;

        public DoodlePenHold(DoodleFragment fragment, View itemView) {
            super(itemView);
            this.fragment = fragment;
            mColorImg = (ImageView) itemView.findViewById(R.id.color_item);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            Drawable drawable = ContextCompat.getDrawable(fragment.mActivity, R.drawable.shape_color_item_background);
            // LightingColorFilter(color, 0) multiplies each channel of the swatch shape by the
            // color with nothing added, so a white shape takes on that color.
            drawable.setColorFilter(new LightingColorFilter(fragment.mDoodlePenAdapter.colors[position], 0));
            mColorImg.setBackground(drawable);
            // Only the selected swatch shows the check mark; any other swatch has its image
            // cleared, which matters when a recycled holder is rebound.
            if (fragment.mCurrentSelectIndex == position) {
                mColorImg.setImageResource(R.drawable.vector_check);
            } else {
                mColorImg.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // Choosing a color always switches to a brush. Setting the pen alone would not move
            // the button highlight or shrink the eraser-sized width.
            fragment.mDoodleView.setPen(DoodlePen.BRUSH);
            fragment.mDoodleView.setColor(new DoodleColor(fragment.mDoodlePenAdapter.colors[pos]));
            int lastPosition = fragment.mCurrentSelectIndex;
            fragment.mCurrentSelectIndex = pos;
            // Both the old and new positions are redrawn so the check mark moves from one swatch
            // to the other.
            fragment.mDoodlePenAdapter.refreshItem(lastPosition);
            fragment.mDoodlePenAdapter.refreshItem(fragment.mCurrentSelectIndex);
            // If the eraser was active, a simulated hand-write click runs setPen. That restores
            // the brush width and moves the highlight to the hand-write button.
            if (fragment.mCurrentSelectedView.getId() == R.id.doodle_eraser) {
                fragment.onClick(fragment.mPenHanWrite);
            }
            fragment.mSizeColorView.updateCurrentColor(fragment.mDoodlePenAdapter.colors[pos]);
        }

    }


}
