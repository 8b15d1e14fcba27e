package com.prisario.camera.ui.collage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

/** The collage's frame panel: no frame or one of the frames drawn over the whole collage. */
public class GridCollageFrameView extends FunctionView {
    private static final int[] FRAMES = {0, R.drawable.collage_frame_white, R.drawable.collage_frame_black,
            R.drawable.collage_frame_gold};

    private final JigsawModelLayout mCollageView;
    private LinearLayout mList;

    public GridCollageFrameView(GridCollageActivity activity, JigsawModelLayout collageView) {
        super(activity);
        mCollageView = collageView;
    }

    @Override
    protected View createView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.collage_function_list, mFunctionLayout, false);
        ((TextView) view.findViewById(R.id.function_title)).setText(R.string.photoeditor_frame);
        view.findViewById(R.id.function_close).setOnClickListener(v -> hide());
        mList = view.findViewById(R.id.function_list);
        int size = DisplayUtils.dpToPx(mActivity, 56);
        for (final int frame : FRAMES) {
            ImageView item = new ImageView(mActivity);
            item.setBackgroundResource(R.drawable.collage_item_selector);
            if (frame != 0) {
                item.setImageResource(frame);
            } else {
                item.setImageResource(R.drawable.vector_color_transparent);
            }
            item.setOnClickListener(v -> {
                mCollageView.setFrameDrawableId(frame);
                mark();
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(6, 6, 6, 6);
            mList.addView(item, lp);
        }
        mark();
        return view;
    }

    private void mark() {
        for (int i = 0; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setSelected(FRAMES[i] == mCollageView.getFrameDrawableId());
        }
    }
}
