/*
 * Shows a small white, rounded drop-down that offers two cutout adjustment modes, size and degree,
 * and reports when the user switches between them. Before showing it, the owner calls setText with
 * the current mode's label, which highlights one option in the theme color and the other in black.
 * A tap on the option that is already selected only dismisses the popup. A tap on the other option
 * calls onChange and then dismisses, so the listener learns only that the mode changed, not which
 * mode is now active.
 */
package com.prisario.photoeditor.popup;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BasePopup;
import com.prisario.photoeditor.view.PenParamsIconView;
import com.lb.library.DimensionUtils;

public class CutoutAdjustTypePopup extends BasePopup implements View.OnClickListener {

    private PenParamsIconView iconSize;
    private PenParamsIconView iconDegree;
    private TextView tvSize;
    private TextView tvDegree;

    /**
     * Called with no arguments, and only when the user picks the option that is not currently
     * selected.
     */
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChange();
    }

    public CutoutAdjustTypePopup(AppCompatActivity context, OnChangeListener onChangeListener) {
        super(context);
        this.onChangeListener = onChangeListener;
        setAnimationStyle(R.style.popup_animation);
        // Reads the inherited view, as do the lookups below, so it must run after super(context).
        setBackground();
        iconSize = view.findViewById(R.id.icon_size);
        iconDegree = view.findViewById(R.id.icon_degree);
        tvSize = view.findViewById(R.id.tv_size);
        tvDegree = view.findViewById(R.id.tv_degree);
        // The two icons get different type values; their selected state is set later by setText.
        iconSize.setType(1);
        iconDegree.setType(2);
        view.findViewById(R.id.btn_size).setOnClickListener(this);
        view.findViewById(R.id.btn_degree).setOnClickListener(this);
    }

    private void setBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DimensionUtils.dp2px(activity, 5f));
        view.setBackground(drawable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_cutout_adjust_type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_size) {
            if (iconSize.isSelect()) {
                dismiss();
                return;
            }
        } else if (id == R.id.btn_degree) {
            if (iconDegree.isSelect()) {
                dismiss();
                return;
            }
        } else {
            // Clicks from any other view neither notify the listener nor dismiss the popup.
            return;
        }
        onChangeListener.onChange();
        dismiss();
    }

    public void setText(String text) {
        // Any text that does not equal the size string selects the degree option.
        if (text.equals(activity.getString(R.string.size))) {
            iconSize.setSelect(true);
            iconDegree.setSelect(false);
            tvSize.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
            tvDegree.setTextColor(Color.BLACK);
        } else {
            iconSize.setSelect(false);
            iconDegree.setSelect(true);
            tvSize.setTextColor(Color.BLACK);
            tvDegree.setTextColor(ContextCompat.getColor(activity, R.color.theme_color));
        }
    }

    @Override
    public void show(View anchorView) {
        // The negative y offset lifts the popup 140 dp up from the anchor's bottom edge.
        showAsDropDown(anchorView, 0, -DimensionUtils.dp2px(activity, 140f));
    }
}
