/*
 * Builds the colour row and, when the panel is created, a doodle view laid over the collage's
 * parent frame and backed by a clear bitmap of that frame's size. onShow and onHide then switch
 * its touch detector on and off, so the layer takes strokes only while the panel is up. The colour
 * index chosen in the row sets both the pen colour and the enlarged swatch, and undo is passed
 * straight to the doodle view. The doodle engine's callbacks do no work of their own beyond
 * letting a save go on.
 */
package com.prisario.camera.ui.collage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * The collage's doodle panel: while it shows, strokes are drawn on a clear layer over the whole
 * collage (the photo editor's doodle engine), in the chosen colour; undo takes back the last
 * stroke. The layer stays in the collage and is saved with it.
 */
public class GridCollageDoodleView extends FunctionView implements DoodleListener {
    /**
     * Index 0, red, is chosen when the panel is created.
     */
    private static final int[] COLORS = {Color.RED, Color.WHITE, Color.BLACK, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3,
            0xFFE91E63};

    /**
     * Exists only once createView has run.
     */
    private DoodleView mDoodleView;
    /**
     * Kept apart from the view so it can be set and removed as the panel shows and hides.
     */
    private DoodleTouchDetector mDetector;
    private LinearLayout mList;

    public GridCollageDoodleView(GridCollageActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.collage_function_list, mFunctionLayout, false);
        ((TextView) view.findViewById(R.id.function_title)).setText(R.string.photoeditor_main_doodle);
        view.findViewById(R.id.function_close).setOnClickListener(v -> hide());
        View undo = view.findViewById(R.id.function_undo);
        undo.setVisibility(View.VISIBLE);
        undo.setOnClickListener(v -> undo());
        mList = view.findViewById(R.id.function_list);
        // Swatches are 36 dp circles with a 2 px grey ring and 10 px margins.
        int size = DisplayUtils.dpToPx(mActivity, 36);
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            View item = new View(mActivity);
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(COLORS[i]);
            d.setStroke(2, Color.GRAY);
            item.setBackground(d);
            item.setOnClickListener(v -> selectColor(index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(10, 10, 10, 10);
            mList.addView(item, lp);
        }
        // createView must run after this frame is laid out for the layer to match the collage's
        // size.
        FrameLayout parent = mActivity.findViewById(R.id.collage_parent);
        // max(1, ...) keeps createBitmap from getting a zero size, which it rejects, so before
        // layout the layer is 1 by 1; a new ARGB_8888 bitmap starts fully transparent, so the
        // collage shows through.
        Bitmap layer = Bitmap.createBitmap(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()),
                Bitmap.Config.ARGB_8888);
        mDoodleView = new DoodleView(mActivity, layer, false, this, null);
        mDoodleView.setId(R.id.collage_doodle_view);
        mDetector = new DoodleTouchDetector(mActivity, new DoodleOnTouchGestureListener(mDoodleView, null));
        mDoodleView.setPen(DoodlePen.BRUSH);
        mDoodleView.setShape(DoodleShape.HAND_WRITE);
        // Added to the parent at full size, above the views already in it.
        parent.addView(mDoodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Sets the pen colour before any stroke and enlarges the first swatch.
        selectColor(0);
        return view;
    }

    public DoodleView getDoodleView() {
        return mDoodleView;
    }

    private void selectColor(int index) {
        mDoodleView.setColor(new DoodleColor(COLORS[index]));
        for (int i = 0; i < mList.getChildCount(); i++) {
            // The chosen swatch grows by a quarter; every other one is reset to full size.
            mList.getChildAt(i).setScaleX(i == index ? 1.25f : 1f);
            mList.getChildAt(i).setScaleY(i == index ? 1.25f : 1f);
        }
    }

    /** Takes back the last stroke; false when there is none. */
    public boolean undo() {
        return mDoodleView.undo();
    }

    @Override
    protected void onShow() {
        // Strokes are taken only while the panel shows; else touches pass to the collage.
        mDoodleView.setDefaultTouchDetector(mDetector);
        // Lifts the layer above any view added to the frame later, so it is drawn on top and gets
        // the touches first.
        mDoodleView.bringToFront();
    }

    @Override
    protected void onHide() {
        // Guards the case where the layer has not been created yet.
        if (mDoodleView != null) {
            mDoodleView.setDefaultTouchDetector(null);
        }
    }

    @Override
    public void onCanvasReady(DoodleCanvas canvas) {
    }

    @Override
    public void onDoodleSaved(DoodleCanvas canvas, Bitmap bitmap, Runnable callback) {
        // The callback is run here at once so a waiting save goes on; a null callback is skipped.
        if (callback != null) {
            callback.run();
        }
    }
}
