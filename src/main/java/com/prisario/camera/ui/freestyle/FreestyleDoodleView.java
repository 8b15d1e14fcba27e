/*
 * Draws strokes on a transparent bitmap layer the size of the free style view, placed as a
 * full-size child of the canvas parent while the panel shows. The layer is made in onShow and
 * removed in onHide, so each opening starts blank. Done calls the doodle view's save, whose
 * onDoodleSaved callback merges the strokes over the view's current drawing and stores the result
 * with setDoodle. The chosen colour lives in mColor so it carries over from one layer to the next.
 */
package com.prisario.camera.ui.freestyle;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.adapter.DrawColorAdapter;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;

import photo.filter.selfie.beauty.camera.R;

/**
 * The doodle panel: while it shows, a doodle view of the canvas's size lies over the canvas and
 * takes the strokes (colour from the row; undo). Done lays the drawing over the photos; closing
 * without done drops the new strokes.
 */
public class FreestyleDoodleView extends FreestyleFunctionView implements DrawColorAdapter.OnDrawColorListener, DoodleListener {
    private final FreeStyleView mFreeStyleView;
    private final FrameLayout mCanvasParent;
    private DoodleView mDoodleView;
    private int mColor;

    public FreestyleDoodleView(FreeStyleActivity activity) {
        super(activity, R.string.photoeditor_main_doodle);
        mFreeStyleView = activity.findViewById(R.id.freestyle_view);
        mCanvasParent = activity.findViewById(R.id.collage_parent);
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_doodle, mContent, true);
        mContent.findViewById(R.id.freestyle_doodle_undo).setOnClickListener(this);
        mContent.findViewById(R.id.freestyle_doodle_done).setOnClickListener(this);
        int[] colors = activity.getResources().getIntArray(R.array.freestyle_colors);
        // The fifth configured colour is the starting pen colour, so the array needs at least five
        // entries.
        mColor = colors[4];
        RecyclerView list = mContent.findViewById(R.id.freestyle_color_list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new DrawColorAdapter(activity, colors, this));
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Skips a second layer when one is already attached, and waits while the view is
        // unmeasured, since a zero-width bitmap cannot be created.
        if (mDoodleView != null || mFreeStyleView.getWidth() == 0) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(mFreeStyleView.getWidth(), mFreeStyleView.getHeight(), Bitmap.Config.ARGB_8888);
        mDoodleView = new DoodleView(mFreeStyleActivity, layer, false, this, null);
        mDoodleView.setDefaultTouchDetector(new DoodleTouchDetector(mFreeStyleActivity,
                new DoodleOnTouchGestureListener(mDoodleView, null)));
        mDoodleView.setPen(DoodlePen.BRUSH);
        mDoodleView.setShape(DoodleShape.HAND_WRITE);
        mDoodleView.setColor(new DoodleColor(mColor));
        mCanvasParent.addView(mDoodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (mDoodleView != null) {
            // Removing the layer discards strokes that were not saved; clearing the field lets the
            // next onShow build a fresh one.
            mCanvasParent.removeView(mDoodleView);
            mDoodleView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.freestyle_doodle_undo) {
            if (mDoodleView != null) {
                mDoodleView.undo();
            }
        } else if (v.getId() == R.id.freestyle_doodle_done) {
            if (mDoodleView != null) {
                // Nothing is saved when no layer exists, e.g. when the view was unmeasured at show
                // time; the panel closes either way.
                mDoodleView.save();
            }
            hide();
        } else {
            // Other clicks, such as the title row's close, go to the base panel.
            super.onClick(v);
        }
    }

    @Override
    public int getSelectedColor() {
        return mColor;
    }

    @Override
    public void onColorClick(int color) {
        mColor = color;
        // While no layer exists only the stored colour changes; the next onShow applies it.
        if (mDoodleView != null) {
            mDoodleView.setPen(DoodlePen.BRUSH);
            mDoodleView.setColor(new DoodleColor(color));
        }
    }

    @Override
    public void onCanvasReady(DoodleCanvas canvas) {
    }

    /** The strokes on the transparent layer, drawn over the former drawing, become the canvas's drawing. */
    @Override
    public void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback) {
        Bitmap old = mFreeStyleView.getDoodle();
        if (old != null) {
            // The former drawing is stretched to the new layer's size, e.g. a 1080 x 1080 drawing
            // onto a 1080 x 1440 layer after a ratio change, and copied as a mutable bitmap
            // because a Canvas can only draw into a mutable one.
            Bitmap merged = Bitmap.createScaledBitmap(old, bitmap.getWidth(), bitmap.getHeight(), true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            // New strokes go on top at the origin; the null paint draws them unmodified.
            new android.graphics.Canvas(merged).drawBitmap(bitmap, 0, 0, null);
            bitmap = merged;
        }
        mFreeStyleView.setDoodle(bitmap);
        // The callback, when given, runs only after the merged drawing is stored.
        if (callback != null) {
            callback.run();
        }
    }
}
