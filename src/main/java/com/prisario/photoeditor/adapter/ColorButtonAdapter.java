/*
 * Lists a color picker button at position 0, followed by one swatch per entry of the button_colors
 * resource, so position n (n ≥ 1) shows colors[n - 1]. Clicks report the position and color to the
 * listener, with 0 as the color for the picker. The listener's isPickerSelected and
 * getSelectedColor decide which item looks selected. Clicks do not redraw anything here; the owner
 * calls notifyCheckChanged, whose "check" payload makes holders refresh only their selected state.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.ColorPickerButton;

import com.prisario.photoeditor.R;

import java.util.List;

public class ColorButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity activity;
    private OnColorActionListener listener;
    private int[] colors;

    public ColorButtonAdapter(AppCompatActivity activity, OnColorActionListener listener) {
        this.activity = activity;
        this.listener = listener;

        this.colors = activity.getResources().getIntArray(R.array.button_colors);
    }

    @Override
    public int getItemCount() {
        // One extra row for the picker, for example 12 resource colors give 13 items.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // These casts hold because onCreateViewHolder builds the holder class for the same view
        // type.
        if (getItemViewType(position) == 0) {
            ((ColorPickerButtonHolder) holder).bind(position);
        } else {
            ((ColorButtonHolder) holder).bind(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (getItemViewType(position) == 0) {
                ((ColorPickerButtonHolder) holder).refreshCheckState();
            } else {
                ((ColorButtonHolder) holder).refreshCheckState();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ColorPickerButtonHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_picker_button, parent, false));
        }
        return new ColorButtonHolder(LayoutInflater.from(activity).inflate(R.layout.item_color_button, parent, false));
    }

    class ColorPickerButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ColorPickerButton colorPickerButton;

        public ColorPickerButtonHolder(View itemView) {
            super(itemView);
            colorPickerButton = itemView.findViewById(R.id.color_picker_button);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            listener.onColorClick(position, 0);
        }

        public void refreshCheckState() {
            // While the picker is not selected it gets 0 instead of the current color.
            colorPickerButton.setPickerColor(listener.isPickerSelected() ? listener.getSelectedColor() : 0);
        }
    }

    class ColorButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ColorButton colorButton;

        public ColorButtonHolder(View itemView) {
            super(itemView);
            colorButton = itemView.findViewById(R.id.color_button);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            colorButton.setColor(colors[pos - 1]);
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Shifts by one past the picker, for example position 3 reports colors[2].
            listener.onColorClick(position, colors[position - 1]);
        }

        public void refreshCheckState() {
            // A swatch is marked only when the picker is inactive, so a picked color equal to a
            // swatch's color does not also highlight that swatch.
            colorButton.setSelected(!listener.isPickerSelected() && listener.getSelectedColor() == colorButton.getColor());
        }
    }

    public interface OnColorActionListener {
        boolean isPickerSelected();

        int getSelectedColor();

        void onColorClick(int pos, int color);
    }
}
