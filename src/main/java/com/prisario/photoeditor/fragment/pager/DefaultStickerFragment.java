/*
 * Shows the built-in stickers from StickerListProvider in a seven-column grid where title rows
 * span the full width and each sticker takes one column. The adapter turns each DefaultSticker of
 * type 0 into a title row and every other type into an image cell, and a tap on a cell posts a
 * StickerSelectEvent with that sticker's path. A RecentStickerEvent reloads the whole list from
 * the provider and redraws the grid.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.model.event.RecentStickerEvent;
import com.prisario.photoeditor.model.event.StickerSelectEvent;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.sticker.StickerListProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class DefaultStickerFragment extends BaseFragment {
    private DefaultStickerAdapter defaultStickerAdapter;
    private RecyclerView defaultRecyclerView;

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.default_sticker_fragment;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Returning true consumes each touch that reaches the root view, so it is not passed on to
        // views beneath this page.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        defaultRecyclerView = (RecyclerView) view.findViewById(R.id.default_recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 7);
        // The lookup reads the adapter field only at layout time, so it works even though the
        // adapter is created after it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // title rows take the full width
                return defaultStickerAdapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        defaultRecyclerView.setLayoutManager(layoutManager);
        defaultStickerAdapter = new DefaultStickerAdapter();
        defaultRecyclerView.setAdapter(defaultStickerAdapter);
        // Until this list is set, getItemCount treats the null list as empty.
        defaultStickerAdapter.setStickers(StickerListProvider.getDefaultStickers(mActivity));
    }

    /**
     * Holds one flat list mixing titles and stickers; view type 0 is a title and 1 a sticker, and
     * onCreateViewHolder and onBindViewHolder must agree on this mapping because the holder casts
     * depend on it.
     */
    private class DefaultStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DefaultSticker> stickers;

        @Override
        public int getItemCount() {
            // A null list, before setStickers runs, counts as empty.
            return stickers == null ? 0 : stickers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every type other than 0 collapses to 1, so types 1 and 2, for example, both get the
            // sticker layout.
            return stickers.get(position).getType() == 0 ? 0 : 1;
        }

        /**
         * Keeps the given list itself rather than a copy and redraws every row.
         */
        public void setStickers(List<DefaultSticker> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((TitleViewHolder) holder).bind(stickers.get(position).getTitle());
            } else {
                ((DefaultStickerHolder) holder).bind(stickers.get(position).getPath());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TitleViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker_title, parent, false));
            } else {
                return new DefaultStickerHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_sticker, parent, false));
            }
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast requires the root view of item_sticker_title to be a TextView; the raw title is
         * passed through GroupNameUtils.getGroupName before display.
         */
        public void bind(String title) {
            ((TextView) itemView).setText(GroupNameUtils.getGroupName(mActivity, title));
        }
    }

    private class DefaultStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatImageView stickerThumb;
        /**
         * Path last bound to this recycled holder, so a click reports the sticker it currently
         * shows.
         */
        private String path;

        public DefaultStickerHolder(View itemView) {
            super(itemView);
            stickerThumb = (AppCompatImageView) itemView.findViewById(R.id.sticker_thumb);
            itemView.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            ImageLoader.loadUrl(mActivity, path, stickerThumb);
        }

        @Override
        public void onClick(View v) {
            // Only posts the event; the grid itself is not changed here.
            EventBus.getDefault().post(new StickerSelectEvent(1, path));
        }
    }

    /**
     * Each RecentStickerEvent fetches the provider's list again and replaces the whole adapter
     * contents.
     */
    @Subscribe
    public void onRecentSticker(RecentStickerEvent event) {
        defaultStickerAdapter.setStickers(StickerListProvider.getDefaultStickers(mActivity));
    }
}
