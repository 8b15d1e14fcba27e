/*
 * Shows a grid of collage frames headed by a "no frame" cell, and applies the tapped frame to a
 * CollageFrameView. Frames whose type is not "Simple" must first be downloaded and unzipped; their
 * holders watch the download state, show progress, and forward download events to an optional
 * dialog. FrameAdapter maps position 0 to a null frame and every later position to the frame
 * before it. Which cell is highlighted is never stored here: each holder recomputes it from the
 * view's current frame, and a "check" payload lets the whole grid refresh highlights and progress
 * without reloading previews.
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
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DimensionUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

public class CollageFramePagerItem extends BasePagerItem {
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    private CollageFrameView collageFrameView;
    private List<FrameBean.Frame> frames;

    private DialogFrameDownload frameDialog;

    public CollageFramePagerItem(AppCompatActivity activity, CollageFrameView collageFrameView, List<FrameBean.Frame> frames) {
        super(activity);
        this.collageFrameView = collageFrameView;
        this.frames = frames;
        // initView must come first, since it creates the adapter that initData fills; reversing
        // the calls would throw a NullPointerException.
        initView();
        initData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_collage_frame_pager, null);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        // Six columns in landscape, four in portrait, with a 4dp gap added between cells by the
        // decoration.
        int columnCount = DisplayUtils.isLandscape(mActivity) ? 6 : 4;
        int space = DimensionUtils.dp2px(mActivity, 4.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space);
        recyclerView.addItemDecoration(spaceItemDecoration);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, columnCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        adapter.setFrames(frames);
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
        // Refreshes only highlight and download state, leaving preview images as they are.
        adapter.refreshChecks();
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameBean.Frame> frames;

        private LayoutInflater inflater;
        /**
         * One drawable shared by all holders as the foreground of the selected cell.
         */
        private Drawable selectedForeground;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            this.selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.frame_selected_foreground);
        }

        private void refreshChecks() {
            // Any non-empty payload sends rebinding through the partial path in the three-argument
            // onBindViewHolder.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_collage_frame, parent, false);
            return new FrameHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // Position 0 is the "no frame" item
            FrameBean.Frame frame;
            if (position == 0) {
                frame = null;
            } else {
                // For example, with five frames there are six cells, and position 3 shows
                // frames.get(2).
                frame = frames.get(position - 1);
            }
            holder.bind(frame);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            // An empty payload list takes the normal path, which reaches the two-argument bind and
            // reloads the preview.
            if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
            else holder.refreshCheckState();
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list yields no cells at all, not even the "no frame" cell.
            return frames == null ? 0 : frames.size() + 1;
        }
    }

    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        /**
         * Null for the "no frame" cell; holders are reused, so this changes on each bind.
         */
        private FrameBean.Frame frame;

        public FrameHolder(View view) {
            super(view);
            rootView = (FrameLayout) view.findViewById(R.id.frame_root);
            ivPreview = (ImageView) view.findViewById(R.id.iv_preview);
            downloadProgressView = (DownloadProgressView) view.findViewById(R.id.download_progress);
            view.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.ic_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity,
                            DownloadConfig.BASE_URL + frame.getPreview(),
                            ivPreview);
                } else {
                    // Download, save and unzip paths are written onto the shared Frame object
                    // here; onClick, the download callbacks and refreshCheckState all read them,
                    // so a frame must be bound before they run. Save and unzip paths both lie in
                    // DOWNLOAD_DIR and differ only in the flag passed to getFileName.
                    frame.setDownloadPath(DownloadConfig.BASE_URL + frame.getFrame());
                    frame.setSavePath(DownloadConfig.DOWNLOAD_DIR + FileUtils.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadConfig.DOWNLOAD_DIR + FileUtils.getFileName(frame.getDownloadPath(), false));

                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // State 3: already downloaded
                    if (state == 3) {
                        // Downloaded but not yet extracted: the remote preview is shown while a
                        // background unzip starts, so a later bind finds the folder and loads the
                        // local "preview" file.
                        if (FileUtils.exists(frame.getUnzipPath())) {
                            ImageLoader.loadFile(mActivity, frame.getUnzipPath() + "/preview", ivPreview);
                        } else {
                            ImageLoader.loadUrl(mActivity,
                                    DownloadConfig.BASE_URL + frame.getPreview(),
                                    ivPreview);
                            ZipUtils.unzipInBackground(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadUrl(mActivity,
                                DownloadConfig.BASE_URL + frame.getPreview(),
                                ivPreview);
                    }
                }
            }
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // Null and "Simple" frames skip the download checks and are applied at once.
            if ((frame != null) && !frame.getType().equals("Simple")) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // Download already queued or running
                if ((state == 2) || (state == 1)) {
                    return;
                }
                // A new download is started here, but the frame is not applied; nothing in the
                // download callbacks applies it, so the user must tap again once it has finished.
                if (state == 0) {
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, R.string.no_network, 500);
                        return;
                    }
                    // Progress state 1 is shown straight away, before the download reports its
                    // start.
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    if (AppSettings.showDownloadDialog) {
                        frameDialog = DialogFrameDownload.create(frame);
                        frameDialog.show(mActivity.getSupportFragmentManager(), frameDialog.getTag());
                    }
                    return;
                }
                // Any other state falls through to a synchronous unzip; if it returns false the
                // current selection stays as it is.
                if (!ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            collageFrameView.setFrame(frame);
            // Every cell is rechecked because the highlight has to leave the old cell as well as
            // appear on the new one.
            adapter.refreshChecks();
        }

        @Override
        public void onDownloadStart(String path) {
            // One holder may get events for paths it no longer shows, since it registers a
            // listener on each refresh and is reused; events for any other path are ignored.
            if ((frame == null) || (frame.getDownloadPath() == null) || (!frame.getDownloadPath().equals(path))) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0.0F);
            if ((frameDialog != null) && (frameDialog.isVisible())) {
                frameDialog.onDownloadStart(path);
            }
        }

        @Override
        public void onDownloadEnd(String path, int result) {
            if ((frame == null) || (frame.getDownloadPath() == null) || (!frame.getDownloadPath().equals(path))) {
                return;
            }
            // Result 2 resets the indicator and shows an error, result 0 marks the frame
            // downloaded and extracts it in the background, and any other result just resets the
            // indicator.
            if (result == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else if (result == 0) {
                // Finished: mark as downloaded and extract
                downloadProgressView.setState(3);
                ZipUtils.unzipInBackground(frame.getSavePath(), frame.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            // Events reach the dialog only while it is showing.
            if ((frameDialog != null) && (frameDialog.isVisible())) {
                frameDialog.onDownloadEnd(path, result);
            }
        }

        @Override
        public void onDownloadProgress(String path, long progress, long length) {
            if ((frame == null) || (frame.getDownloadPath() == null) || (!frame.getDownloadPath().equals(path))) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress is a fraction: 512 of 2048 bytes gives 0.25.
            downloadProgressView.setProgress((float) progress / length);
            if ((frameDialog != null) && (frameDialog.isVisible())) {
                frameDialog.onDownloadProgress(path, progress, length);
            }
        }

        public void refreshCheckState() {
            Drawable foreground = null;
            // The "no frame" cell is highlighted only when the view has no frame set.
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                if (collageFrameView.getFrame() != null) {
                    rootView.setForeground(null);
                } else {
                    rootView.setForeground(adapter.selectedForeground);
                }
            } else {
                if (frame.getType().equals("Simple")) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);
                    // Registers on each refresh so progress callbacks reach whichever holder shows
                    // this frame; the indicator hides once state 3 (downloaded) is reached.
                    DownloadRegistry.addListener(frame.getDownloadPath(), this);
                    downloadProgressView.setVisibility((state == 3) ? View.GONE : View.VISIBLE);
                }
                // Frames are compared with equals, so the highlight follows the view's current
                // frame rather than the last tap.
                if (!frame.equals(collageFrameView.getFrame())) {
                    foreground = null;
                } else {
                    foreground = adapter.selectedForeground;
                }
                rootView.setForeground(foreground);
            }
        }
    }
}
