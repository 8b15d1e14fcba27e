/*
 * Shows the multi-fit frame choices as a grid, with a leading "no frame" cell followed by one cell
 * per frame from the list given to the constructor. Each cell's holder loads a preview and, for
 * non-"Simple" frames, works out the download, save and unzip paths. On tap, a holder either
 * applies its frame to the shared MultiFitConfigure or starts a download, leaving the frame
 * unapplied until a later tap. Holders register as download listeners, so progress and end events
 * update their progress view and, when it is visible, the download dialog. Selection is drawn as a
 * foreground drawable, and taps and refreshData redraw it on every cell through a "check" payload.
 */
package com.prisario.photoeditor.ui.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.AppSettings;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DimensionUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

public class MultiFitFramePagerItem extends BasePagerItem {

    /**
     * Shared with the activity: holds the currently applied frame, which every cell compares
     * against to decide its highlight.
     */
    private MultiFitConfigure configure;
    private List<FrameBean.Frame> frames;
    private RecyclerView recyclerView;
    private FrameAdapter adapter;

    /**
     * Kept on the outer object, so all holders share the dialog most recently created by a tap and
     * forward their events to it.
     */
    private DialogFrameDownload frameDialog;

    public MultiFitFramePagerItem(AppCompatActivity activity, MultiFitConfigure configure, List<FrameBean.Frame> frames) {
        super(activity);
        this.configure = configure;
        this.frames = frames;

        // initViews must run first because it creates the adapter that loadFrames fills.
        initViews();
        loadFrames();
    }


    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public View getContentView() {
        return super.getContentView();
    }

    @Override
    public void refreshData() {
        // Passes a payload so cells only redraw their check and download state instead of
        // reloading previews.
        adapter.refreshChecks();
    }

    private void initViews() {
        // Inflated without a parent; attachment happens later through attachToParent.
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_multi_fit_frame_pager, null);
        recyclerView = mContentView.findViewById(R.id.frame_recycler_view);
        boolean land = DisplayUtils.isLandscape(mActivity);
        // Landscape gets more columns so cells stay a similar size on the wider screen.
        int column = land ? 6 : 4;
        int padding = DimensionUtils.dp2px(mActivity, 4f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, column);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    private void loadFrames() {
        adapter.setFrames(frames);
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private LayoutInflater inflater;
        private List<FrameBean.Frame> frames;
        /**
         * One drawable instance is reused as the foreground of whichever cell is selected.
         */
        private Drawable selectedForeground;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.frame_selected_foreground);
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(
                    R.layout.item_multi_fit_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // position 0 is the "no frame" item
            FrameBean.Frame frame = position == 0 ? null : frames.get(position - 1);
            holder.bind(frame);

        }

        /**
         * Non-empty payloads only come from refreshChecks here, so they skip the full bind; an
         * empty list goes to super, which falls back to the two-argument onBindViewHolder.
         */
        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        private void refreshChecks() {
            // Covers every position, including the "no frame" cell at 0, so the old and new
            // selection both redraw.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra slot for the "no frame" cell, e.g. 5 frames give 6 items and position 3
            // shows frames.get(2); a null list shows nothing, not even the "no frame" cell.
            return frames == null ? 0 : frames.size() + 1;
        }
    }

    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        /**
         * Null for the "no frame" cell; holders are recycled, so this changes on every bind.
         */
        private FrameBean.Frame frame;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.frame_item_root);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Cancels any pending load into this recycled view before setting the local icon.
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.ic_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // "Simple" frames need no download; only their remote preview is shown.
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity, DownloadConfig.BASE_URL +
                            frame.getPreview(), ivPreview);
                } else {
                    // Paths are rebuilt on every bind and stored on the frame, where onClick and
                    // the download callbacks read them. Save and unzip paths both sit in FRAME_DIR
                    // and differ only by the flag passed to getFileName.
                    frame.setDownloadPath(DownloadConfig.BASE_URL + frame.getFrame());
                    frame.setSavePath(DownloadConfig.FRAME_DIR + FileUtils.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadConfig.FRAME_DIR + FileUtils.getFileName(frame.getDownloadPath(), false));
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // state 3: already downloaded
                    if (state == 3) {
                        // With the archive already unpacked, the preview comes from the local
                        // folder rather than the network.
                        if (FileUtils.exists(frame.getUnzipPath())) {
                            ImageLoader.loadFile(mActivity, frame.getUnzipPath().concat("/preview"), ivPreview);
                        } else {
                            ImageLoader.loadUrl(mActivity, DownloadConfig.BASE_URL +
                                    frame.getPreview(), ivPreview);
                            // The archive is on disk but not unpacked: the remote preview is shown
                            // meanwhile and the archive is unpacked now.
                            ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadUrl(mActivity, DownloadConfig.BASE_URL +
                                frame.getPreview(), ivPreview);
                    }
                }
            }
            // Runs after the paths are set because refreshCheckState queries the download state by
            // those paths.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The "no frame" cell and "Simple" frames apply at once; refreshFrame asks the
            // activity to redraw with the new frame.
            if (frame == null || frame.getType().equals("Simple")) {
                configure.setFrame(frame);
                adapter.refreshChecks();
                ((MultiFitActivity) mActivity).refreshFrame();
            } else {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // states 1 and 2: download queued or running
                if (state == 2 || state == 1) {
                    return;
                } else if (state == 0) {
                    if (NetworkUtils.isConnected(mActivity)) {
                        downloadProgressView.setState(1);
                        DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                        if (AppSettings.showDownloadDialog) {
                            frameDialog = DialogFrameDownload.create(frame);
                            frameDialog.show(mActivity.getSupportFragmentManager(), frameDialog.getTag());
                        }
                    } else {
                        ToastUtils.show(mActivity, R.string.no_network, 500);
                    }

                    // The frame is not applied when the download finishes; the user must tap again
                    // once the state reaches downloaded.
                    return;
                } else {
                    // Any other state is treated as downloaded; if the archive cannot be unpacked,
                    // the frame is not applied.
                    if (!ZipUtils.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
                configure.setFrame(frame);
                adapter.refreshChecks();
                ((MultiFitActivity) mActivity).refreshFrame();
            }
        }


        @Override
        public void onDownloadStart(String downloadPath) {
            // Holders are recycled and stay registered, so events are ignored unless their path
            // matches the frame this holder shows now.
            if (frame == null || frame.getDownloadPath() == null) {
                return;
            }
            if (frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                downloadProgressView.setProgress(0);
                if (frameDialog != null && frameDialog.isVisible()) {
                    frameDialog.onDownloadStart(downloadPath);
                }
            }
        }

        @Override
        public void onDownloadEnd(String downloadPath, int state) {
            if (frame == null || frame.getDownloadPath() == null) {
                return;
            }
            if (frame.getDownloadPath().equals(downloadPath)) {
                // In this callback 2 means failure and resets the cell, 0 means success and
                // unpacks the archive, and any other value also resets the cell.
                if (state == 2) {
                    downloadProgressView.setState(0);
                    DownloadManager.showDownloadFailed(mActivity);
                } else if (state == 0) {
                    downloadProgressView.setState(3);
                    ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                } else {
                    downloadProgressView.setState(0);
                }
                if (frameDialog != null && frameDialog.isVisible()) {
                    frameDialog.onDownloadEnd(downloadPath, state);
                }
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long bytesRead, long totalBytes) {
            if (frame == null || frame.getDownloadPath() == null) {
                return;
            }
            if (frame.getDownloadPath().equals(downloadPath)) {
                downloadProgressView.setState(2);
                // Fraction of bytes received, e.g. 512 of 2048 bytes gives 0.25.
                downloadProgressView.setProgress(bytesRead / (float) totalBytes);
                if (frameDialog != null && frameDialog.isVisible()) {
                    frameDialog.onDownloadProgress(downloadPath, bytesRead, totalBytes);
                }
            }
        }

        /**
         * Recomputes both the progress view and the selection foreground; bind and the "check"
         * payload both end here.
         */
        public void refreshCheckState() {
            Drawable foreground;
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                // The "no frame" cell is highlighted exactly when no frame is applied.
                if (configure.getFrame() != null) {
                    foreground = null;
                } else {
                    foreground = adapter.selectedForeground;
                }
            } else {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);
                    // Registration happens on every refresh, so a holder reused for another frame
                    // is also listened to under the new path.
                    DownloadRegistry.addListener(frame.getDownloadPath(), FrameHolder.this);
                    // Once downloaded (3), the indicator is hidden; every other state keeps it
                    // visible.
                    if (state != 3) {
                        downloadProgressView.setVisibility(View.VISIBLE);
                    } else {
                        downloadProgressView.setVisibility(View.GONE);
                    }
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
                // Called on the cell's frame, so a null applied frame simply leaves this cell
                // unhighlighted.
                if (frame.equals(configure.getFrame())) {
                    foreground = adapter.selectedForeground;
                } else {
                    foreground = null;
                }
            }
            rootView.setForeground(foreground);
        }
    }
}
