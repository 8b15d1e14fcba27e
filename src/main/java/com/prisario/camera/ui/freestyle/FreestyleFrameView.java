package com.prisario.camera.ui.freestyle;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.lb.library.DisplayUtils;
import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.view.freestyle.FreeStyleView;

import photo.filter.selfie.beauty.camera.R;

/**
 * The frame panel with the built-in frames (plain borders over the whole canvas); a tap lays the
 * frame over the canvas, "None" takes it away. Frame groups to download are not offered here.
 */
public class FreestyleFrameView extends FreestyleFunctionView {
    static final String[] NAMES = {"None", "White", "Black", "Gold", "Round", "Film"};

    private final FreeStyleView mFreeStyleView;

    public FreestyleFrameView(FreeStyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.photoeditor_frame);
        mFreeStyleView = freeStyleView;
        activity.getLayoutInflater().inflate(R.layout.layout_freestyle_choice_row, mContent, true);
        LinearLayout list = mContent.findViewById(R.id.freestyle_choice_list);
        for (int i = 0; i < NAMES.length; i++) {
            list.addView(createItem(list, i, NAMES[i]));
        }
    }

    /** The i-th built-in frame; null for "None". */
    Drawable createFrame(int index) {
        int unit = DisplayUtils.dpToPx(mFreeStyleActivity, 4);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        switch (index) {
            case 1:
                frame.setStroke(unit * 3, Color.WHITE);
                return frame;
            case 2:
                frame.setStroke(unit * 3, Color.BLACK);
                return frame;
            case 3:
                frame.setStroke(unit * 2, 0xFFD4AF37);
                return frame;
            case 4:
                frame.setStroke(unit * 2, Color.WHITE);
                frame.setCornerRadius(unit * 8);
                return frame;
            case 5:
                frame.setStroke(unit * 4, 0xFF222222, unit * 2, unit);
                return frame;
            default:
                return null;
        }
    }

    @Override
    protected void onItemClick(int index) {
        mFreeStyleView.setFrame(createFrame(index));
    }
}
