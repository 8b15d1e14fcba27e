/*
 * Lists a "no color" item at position 0 and a color picker at position 1. From position 2 on there
 * is one swatch per entry of the given colors array, so position n shows colors[n - 2]. A selected
 * color of 0 marks the no-color item. Swatch and no-color clicks report a color to the listener
 * and then call notifyCheckChanged, whose "check" payload rebinds every row so only the selection
 * visuals update. Picker clicks only call onPickerClick and leave any refresh to the owner.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DisplayUtils;
import com.prisario.photoeditor.R;


import java.util.List;

public class ColorProAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity activity;
    private OnColorProActionListener listener;
    private int[] colors;

    /**
     * Keeps the caller's array without copying it; getItemCount and the holders read it directly.
     */
    public ColorProAdapter(AppCompatActivity activity, int[] colors, OnColorProActionListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows precede the swatches, for example 10 colors give 12 items.
        return colors.length + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == 1) {
            return 1;
        }
        return 2;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((ColorNullHolder) holder).bind(position);
        } else if (getItemViewType(position) == 1) {
            ((ColorPickerHolder) holder).bind(position);
        } else {
            ((ColorHolder) holder).bind(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (getItemViewType(position) == 0) {
                ((ColorNullHolder) holder).refreshCheckState();
            } else if (getItemViewType(position) == 1) {
                ((ColorPickerHolder) holder).refreshCheckState();
            } else {
                ((ColorHolder) holder).refreshCheckState(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ColorNullHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_null, parent, false));
        }
        if (viewType == 1) {
            return new ColorPickerHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_picker, parent, false));
        }
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_pro, parent, false));
    }

    private class ColorNullHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout frameNull;
        private ImageView ivNull;
        /**
         * Each no-color holder builds its own backdrop and stroke; the stroke radius of 4 dp sits
         * inside the 5 dp backdrop.
         */
        private GradientDrawable bgDrawable;
        private GradientDrawable selectDrawable;

        public ColorNullHolder(View itemView) {
            super(itemView);
            frameNull = itemView.findViewById(R.id.frame_null);
            ivNull = itemView.findViewById(R.id.iv_null);
            itemView.setOnClickListener(this);

            bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 5));
            bgDrawable.setColor(0xFF3B3B3B);

            selectDrawable = new GradientDrawable();
            selectDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 4));
            selectDrawable.setStroke(DisplayUtils.dpToPx(activity, 2), ContextCompat.getColor(activity, R.color.select_stroke));
        }

        public void bind(int pos) {
            frameNull.setBackground(bgDrawable);
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // The listener owns the selection, so it is updated first and the refresh after it
            // reads the new color.
            listener.onColorClick(0);
            notifyCheckChanged();
        }

        public void refreshCheckState() {
            // Outlined whenever the selected color is 0, whatever the picker state.
            frameNull.setForeground(listener.getSelectedColor() == 0 ? selectDrawable : null);
        }
    }

    /**
     * Stores no color of its own, so selection checks need the position to look the color up
     * again.
     */
    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivSelect;

        public ColorHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            // Offset of two skips the no-color and picker rows, for example position 2 shows
            // colors[0].
            itemView.setBackgroundColor(colors[pos - 2]);
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onColorClick(colors[position - 2]);
            notifyCheckChanged();
        }

        public void refreshCheckState(int pos) {
            // Matching swatches stay unmarked while the picker is active, even when the picked
            // color equals theirs.
            boolean select = !listener.isPickerSelected() && listener.getSelectedColor() == colors[pos - 2];
            ivSelect.setVisibility(select ? View.VISIBLE : View.GONE);
        }
    }

    private class ColorPickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivColorPicker;
        private FrameLayout framePicker;
        private GradientDrawable bgDrawable;
        private GradientDrawable selectDrawable;

        public ColorPickerHolder(View itemView) {
            super(itemView);
            framePicker = itemView.findViewById(R.id.frame_picker);
            ivColorPicker = itemView.findViewById(R.id.iv_color_picker);

            // Only the frame takes clicks, not the whole item view.
            framePicker.setOnClickListener(this);

            bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 5));
            bgDrawable.setColor(0xFF3B3B3B);

            selectDrawable = new GradientDrawable();
            selectDrawable.setCornerRadius(DisplayUtils.dpToPx(activity, 4));
            selectDrawable.setStroke(DisplayUtils.dpToPx(activity, 2), ContextCompat.getColor(activity, R.color.select_stroke));

        }

        public void bind(int pos) {
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            listener.onPickerClick();
        }

        public void refreshCheckState() {
            if (listener.isPickerSelected()) {
                framePicker.setForeground(selectDrawable);
                int color = listener.getSelectedColor();
                // Mutates this holder's own drawable, so no other row is recolored; the else
                // branch restores the grey because the same drawable is reused.
                bgDrawable.setColor(color);
                framePicker.setBackground(bgDrawable);
                // tint the picker icon so it stays visible on the chosen color
                ivColorPicker.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) < 0.5 ? 0xFFFFFFFF : 0xFF000000));
            } else {
                framePicker.setForeground(null);
                bgDrawable.setColor(0xFF3B3B3B);
                framePicker.setBackground(bgDrawable);
                ivColorPicker.setColorFilter(null);
            }
        }
    }

    public interface OnColorProActionListener {
        boolean isPickerSelected();

        int getSelectedColor();

        void onColorClick(int color);

        void onPickerClick();
    }

}
