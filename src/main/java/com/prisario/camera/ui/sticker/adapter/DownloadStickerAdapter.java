/*
 * Shows one thumbnail per string in a list, where the strings are either file paths or URLs, and
 * reports the tapped cell's string to a listener. setStickers replaces the whole list and its
 * flag, then redraws every cell. Each holder reads the adapter's shared isLocal flag when it
 * binds, to choose between ImageLoader.loadFile and ImageLoader.loadUrl.
 */
package com.prisario.camera.ui.sticker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one server group: their URLs until the group is downloaded, then their files. A
 * tap hands the sticker's URL or path to the listener.
 */
public class DownloadStickerAdapter extends RecyclerView.Adapter<DownloadStickerAdapter.StickerHolder> {
    private final Activity activity;
    private final OnStickerClickListener listener;
    private List<String> stickers = new ArrayList<>();
    /**
     * One flag covers the whole list, so a list cannot mix files and URLs. Holders read the flag
     * only when they bind.
     */
    private boolean isLocal;

    public interface OnStickerClickListener {
        void onStickerClick(String path);
    }

    public DownloadStickerAdapter(Activity activity, OnStickerClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The stickers as files (isLocal) or as URLs. */
    public void setStickers(List<String> stickers, boolean isLocal) {
        // The caller's list is copied, so later changes to it show only after another setStickers
        // call.
        this.stickers = new ArrayList<>(stickers);
        this.isLocal = isLocal;
        // Redraws every visible holder, so cells already on screen switch loaders along with the
        // new flag.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        holder.bind(stickers.get(position));
    }

    class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumb;
        private String path;

        StickerHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.sticker_thumb);
            // Each holder is its own click listener. The listener is set once here rather than in
            // bind, because holders are reused.
            itemView.setOnClickListener(this);
        }

        void bind(String path) {
            // The bound string is kept because a reused holder shows a different sticker, and
            // onClick must report the one shown now.
            this.path = path;
            if (isLocal) {
                ImageLoader.loadFile(activity, path, thumb);
            } else {
                ImageLoader.loadUrl(activity, path, thumb);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onStickerClick(path);
        }
    }
}
