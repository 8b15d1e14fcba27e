/*
 * Turns the direct children of a container that are tagged "rate" into clickable stars and reports
 * taps to a single RateListener. Each star's view id is overwritten with its position among the
 * tagged children, so a click can read its index from getId.
 */
package com.prisario.adv.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class RateStarGroup implements View.OnClickListener {
    private RateListener mOnRateListener;
    private final List mRateBars = new ArrayList(5);

    public RateStarGroup(ViewGroup parent, boolean blackTheme) {
        for (int index = 0; index < parent.getChildCount(); index++) {
            View view = parent.getChildAt(index);
            if ("rate".equals(view.getTag())) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(blackTheme ? R.drawable.adv_rate_b_selector : R.drawable.adv_rate_selector);
                }
                view.setId(this.mRateBars.size());
                view.setOnClickListener(this);
                this.mRateBars.add(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Example: tapping the third star (id 2) selects stars 0 to 2, clears the rest and reports
        // 2.
        int id = v.getId();
        for (int i = 0; i < this.mRateBars.size(); i++) {
            ((View) this.mRateBars.get(i)).setSelected(i <= id);
        }
        if (this.mOnRateListener != null) {
            this.mOnRateListener.onRate(id);
        }
    }

    public void setOnRateListener(RateListener onRateListener) {
        this.mOnRateListener = onRateListener;
    }
}
