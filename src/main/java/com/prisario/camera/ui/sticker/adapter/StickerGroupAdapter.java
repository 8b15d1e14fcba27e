package com.prisario.camera.ui.sticker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel's tabs, one per pager page: the user's own stickers, the built-in ones, then
 * each sticker group of the server (its icon and name). The tab of the current page is selected.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.GroupHolder> {
    private final Activity activity;
    private final GroupChangeListener listener;
    private List<ResourceBean.GroupBean> groups = new ArrayList<>();

    public interface GroupChangeListener {
        /** The page shown now. */
        int getCurrentPosition();

        /** The tab at the position was tapped. */
        void onGroupSelected(int groupId);
    }

    public StickerGroupAdapter(Activity activity, GroupChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setGroupList(List<ResourceBean.GroupBean> groups) {
        this.groups = new ArrayList<>(groups);
        notifyDataSetChanged();
    }

    /** The current page changed: moves the selection to its tab. */
    public void notifySelectChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        holder.bind(position);
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.group_icon);
            name = itemView.findViewById(R.id.group_name);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            itemView.setSelected(position == listener.getCurrentPosition());
            // The first two pages are the fixed ones: the user's own stickers and the built-in ones.
            if (position < 2) {
                ImageLoader.clear(activity, icon);
                icon.setVisibility(View.GONE);
                name.setText(position == 0 ? R.string.sticker_group_custom : R.string.sticker_group_default);
            } else {
                ResourceBean.GroupBean group = groups.get(position);
                icon.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(activity, DownloadPaths.BASE_URL + group.getGroup_bg_url(), icon);
                name.setText(GroupNameUtils.getGroupName(activity, group.getGroup_name()));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onGroupSelected(position);
                notifySelectChanged();
            }
        }
    }
}
