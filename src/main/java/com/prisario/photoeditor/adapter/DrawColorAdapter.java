/*
 * Shows one swatch per entry of the given colors array, with no extra items, and puts a check
 * image on each swatch whose color equals the listener's getSelectedColor. A click reports the
 * holder's color and then calls notifyCheckChanged. Its "check" payload sends every row through
 * refreshCheckState only, leaving the swatch drawables in place.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;

import java.util.List;

public class DrawColorAdapter extends RecyclerView.Adapter<DrawColorAdapter.ColorHolder> {

    private AppCompatActivity activity;
    private OnDrawColorListener listener;
    private int[] colors;

    public DrawColorAdapter(AppCompatActivity activity, int[] colors, OnDrawColorListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_color, parent, false));
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Cached at bind time and used by onClick and refreshCheckState instead of the position.
         */
        private int color;
        private final ImageView mColorImg;

        public ColorHolder(View itemView) {
            super(itemView);
            mColorImg = itemView.findViewById(R.id.color_img);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            // Fetched again on every bind, and the filter is applied to the fetched drawable
            // before it is set as the background.
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.draw_color_shape);
            color = colors[pos];
            // Multiplies the shape's channels by the color and adds nothing, so a white area comes
            // out exactly that color, for example 0xFF0000 turns it red.
            drawable.setColorFilter(new LightingColorFilter(color, 0x00000000));
            mColorImg.setBackground(drawable);
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View view) {
            listener.onColorClick(color);
            notifyCheckChanged();
        }

        public void refreshCheckState(int pos) {
            // Compares the cached color, so several array entries with the same value all show the
            // check.
            if (color == listener.getSelectedColor()) {
                mColorImg.setImageResource(R.drawable.draw_color_check);
            } else {
                mColorImg.setImageDrawable(null);
            }
        }
    }

    public interface OnDrawColorListener {
        int getSelectedColor();

        void onColorClick(int color);
    }
}
