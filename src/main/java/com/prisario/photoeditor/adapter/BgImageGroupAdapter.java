/*
 * Shows background-image groups in a RecyclerView. Position 0 is a fixed default entry, and each
 * later position shows the matching element of the list passed to setGroups. Each holder loads a
 * group's cover from a cache file named by the hash of its URL. If that file is absent, it loads
 * the cover from the network and starts a download into it. DownloadManager's group state decides
 * what a click does and what the progress view shows. Holders register in DownloadRegistry so
 * download callbacks, matched by group name, update the right row. The selection frame follows the
 * listener's getSelectedPosition and is refreshed through a "check" payload.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.lb.library.DisplayUtils;

import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgImageGroupAdapter extends RecyclerView.Adapter<BgImageGroupAdapter.GroupHolder> {

    private AppCompatActivity activity;
    private OnGroupActionListener listener;
    private List<ResourceBean.GroupBean> groupBeans;

    /**
     * Shared by every holder: bgDrawable is the grey rounded backdrop used only at position 0, and
     * selectDrawable is the rounded stroke drawn over the selected group.
     */
    private GradientDrawable bgDrawable;
    private GradientDrawable selectDrawable;
    private int cornerRadius;

    public BgImageGroupAdapter(AppCompatActivity activity, OnGroupActionListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Converted from 5 dp to pixels once and reused by both drawables, so backdrop and stroke
        // corners match.
        cornerRadius = DisplayUtils.dpToPx(activity, 5);
        bgDrawable = new GradientDrawable();
        bgDrawable.setColor(0xFF3B3B3B);
        bgDrawable.setCornerRadius(cornerRadius);

        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DisplayUtils.dpToPx(activity, 2), ContextCompat.getColor(activity, R.color.select_stroke));
        selectDrawable.setCornerRadius(cornerRadius);
    }

    /**
     * Stores the caller's list as is and rebinds every row. The list still needs an element at
     * index 0, because bind reads groupBeans.get(0) even though it shows fixed text there.
     */
    public void setGroups(List<ResourceBean.GroupBean> groupBeans) {
        this.groupBeans = groupBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setGroups is called the list is null, and the adapter reports zero rows.
        return groupBeans == null ? 0 : groupBeans.size();
    }

    /**
     * The "check" payload makes every row run only refreshCheckState, so covers are not reloaded
     * and cache downloads are not started again.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position, List<Object> payloads) {
        // An empty payload means a full rebind; super forwards to the two-argument
        // onBindViewHolder, which calls bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheckState(position);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_bg_image_group, parent, false));
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ResourceBean.GroupBean groupBean;
        private FrameLayout frame;
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private DownloadProgressView downloadProgressView;

        public GroupHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.group_frame);
            mGroupIcon = itemView.findViewById(R.id.group_icon);
            mGroupName = itemView.findViewById(R.id.group_name);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(int pos) {
            // Kept on the holder so onClick and the download callbacks act on the group this view
            // last showed.
            groupBean = groupBeans.get(pos);
            if (pos == 0) {
                frame.setBackground(bgDrawable);
                mGroupName.setText(activity.getString(R.string.default_group_name));
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Cancels any pending load into this recycled view, so a late cover cannot replace
                // the default icon.
                ImageLoader.clear(activity, mGroupIcon);
                mGroupIcon.setImageResource(R.drawable.default_group_icon);
            } else {
                frame.setBackground(null);
                mGroupName.setText(GroupNameUtils.getGroupName(activity, groupBean.getGroup_name()));
                mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cache key is CACHE_PATH followed by the URL's String.hashCode, the same name the
                // download below writes to.
                String res = DownloadPaths.CACHE_PATH + groupBean.getGroup_bg_url().hashCode();
                if (new File(res).exists()) {
                    ImageLoader.loadLocalImage(activity, res, mGroupIcon, 5);
                } else {
                    ImageLoader.loadUrlImage(activity, DownloadPaths.BASE_URL + groupBean.getGroup_bg_url(), mGroupIcon, 5);
                    // After this download finishes, later binds find the file and take the local
                    // branch.
                    DownloadManager.download(DownloadPaths.BASE_URL + groupBean.getGroup_bg_url(), res, true, null);
                }
            }
            refreshCheckState(pos);
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position rather than the one seen at bind time, so
            // it still matches after the list shifts.
            int position = getAdapterPosition();
            if (position == 0) {
                listener.onGroupClick(position, null);
                return;
            }
            // Built from the same inputs as in refreshCheckState, so the click and the displayed
            // state ask DownloadManager the same question.
            String path = DownloadPaths.GROUP_PATH + groupBean.getGroup_name();
            List<String> urls = new ArrayList<>();
            for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                urls.add(DownloadPaths.BASE_URL + dataListBean.getUrl());
            }
            int state = DownloadManager.getGroupState(groupBean.getGroup_name(), path, urls);
            if (state == 2 || state == 1) {
                // download still running, ignore the click
            } else if (state == 0) {
                // State 0 means the group can be used now; any state other than 0, 1 or 2 asks the
                // listener to handle the click with the position and group.
                listener.onGroupReady(groupBean);
            } else {
                listener.onGroupClick(position, groupBean);
            }
        }

        @Override
        public void onDownloadEnd(String rKey, int status) {
            // Every holder is registered under the name of the group it last bound, so events for
            // any other name are dropped and a recycled view never shows another group's progress.
            if (groupBean == null || !TextUtils.equals(groupBean.getGroup_name(), rKey)) {
                return;
            }
            // Status 2 resets the view to state 0 and shows the error; status 0 moves it to state
            // 3, and any other status resets it to 0.
            if (status == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(activity);
            } else {
                downloadProgressView.setState(status == 0 ? 3 : 0);
            }
        }

        @Override
        public void onDownloadProgress(String rKey, long current, long total) {
            if (groupBean == null || !TextUtils.equals(groupBean.getGroup_name(), rKey)) {
                return;
            }
            downloadProgressView.setState(2);
            // Float division gives a fraction, for example 512 of 2048 bytes → 0.25; a total of 0
            // yields NaN or infinity rather than an exception.
            downloadProgressView.setProgress((float) current / (float) total);
        }

        @Override
        public void onDownloadStart(String rKey) {
            if (groupBean == null || !TextUtils.equals(groupBean.getGroup_name(), rKey)) {
                return;
            }
            downloadProgressView.setState(2);
            // A new download restarts the bar at zero in state 2.
            downloadProgressView.setProgress(0);
        }

        public void refreshCheckState(int pos) {
            if (pos == 0) {
                downloadProgressView.setVisibility(View.GONE);
            } else {
                String path = DownloadPaths.GROUP_PATH + groupBean.getGroup_name();
                List<String> glbPaths = new ArrayList<>();
                for (ResourceBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {
                    glbPaths.add(DownloadPaths.BASE_URL + dataListBean.getUrl());
                }
                int state = DownloadManager.getGroupState(groupBean.getGroup_name(), path, glbPaths);
                downloadProgressView.setState(state);
                // Registers again on every refresh, so the registry follows the group this
                // recycled holder shows now.
                DownloadRegistry.register(groupBean.getGroup_name(), this);
                // State 3 hides the progress view; every other state leaves it visible with the
                // state just set.
                if (state == 3)
                    downloadProgressView.setVisibility(View.GONE);
                else
                    downloadProgressView.setVisibility(View.VISIBLE);
            }
            // The default entry never gets a frame; any other row is outlined only when its
            // position equals the listener's selected position.
            frame.setForeground(pos == 0 ? null : listener.getSelectedPosition() == pos ? selectDrawable : null);
        }
    }

    /**
     * onGroupClick receives a null group for the default entry at position 0.
     */
    public interface OnGroupActionListener {

        int getSelectedPosition();

        void onGroupReady(ResourceBean.GroupBean groupBean);

        void onGroupClick(int pos, ResourceBean.GroupBean groupBean);

    }

}
