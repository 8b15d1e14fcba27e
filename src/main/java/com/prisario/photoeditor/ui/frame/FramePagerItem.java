/*
 * Shows the frame catalogue as one grid page of a pager, with a "no frame" cell first, and passes
 * the chosen frame to a FrameFragment. The constructor inflates the page and hands the list to
 * FrameAdapter. On bind, each FrameHolder writes the frame's download, save and unzip paths and
 * picks a preview source from the download state. A click either starts a download, which reports
 * back through the DownloadListener callbacks, or, once the frame is ready, calls setFrame on the
 * fragment and repaints every cell's selection. Frames whose type is not "Simple" must be bound
 * before they are clicked, because onClick and the callbacks read the paths that bind stores on
 * the Frame objects.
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
import com.prisario.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.manager.AppSettings;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtils;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DimensionUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

public class FramePagerItem extends BasePagerItem {
    private RecyclerView recyclerView;
    private FrameAdapter adapter;
    private FrameFragment frameFragment;
    private List<FrameBean.Frame> frames;
    /**
     * Every holder shares this field: it holds the dialog opened by the latest download click, and
     * the download callbacks forward events to it while it is visible.
     */
    private DialogFrameDownload downloadDialog;

    public FramePagerItem(AppCompatActivity activity, FrameFragment frameFragment,
                          List<FrameBean.Frame> frames) {
        super(activity);
        this.frameFragment = frameFragment;
        this.frames = frames;
        initView();
        bindData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_frame_pager, null);
        recyclerView = mContentView.findViewById(R.id.recycler_view);
        // The number of grid columns follows the screen orientation: 6 in landscape, 4 in
        // portrait.
        int spanCount = DisplayUtils.isLandscape(mActivity) ? 6 : 4;
        int space = DimensionUtils.dp2px(mActivity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    private void bindData() {
        adapter.setFrames(frames);
    }

    @Override
    public void attachToParent(ViewGroup container) {
        super.attachToParent(container);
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
        // Rebinds every cell with the "check" payload, so only selection borders and progress
        // views change and previews are not reloaded.
        adapter.notifyCheckChanged();
    }

    /**
     * There is one more cell than there are frames: position 0 is the empty choice and position p
     * shows frames.get(p - 1), so 5 frames give 6 cells and position 3 shows frames.get(2).
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameBean.Frame> frames;
        private Drawable selectedForeground;
        private LayoutInflater inflater;

        public FrameAdapter(Activity context) {
            inflater = context.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.shape_frame_selected);
        }

        private void notifyCheckChanged() {
            // The "check" payload is sent to the three-argument onBindViewHolder, which only calls
            // refreshCheckState and does not reload images.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_frame, parent, false);
            return new FrameHolder(view);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // position 0 is the "no frame" entry
            FrameBean.Frame frame = position == 0 ? null : frames.get(position - 1);
            holder.bind(frame);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind, which the base adapter passes on to the
            // two-argument overload; any payload, such as "check", refreshes only the selection
            // and download display.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list shows no cells at all, not even the empty choice.
            return frames == null ? 0 : frames.size() + 1;
        }
    }

    /**
     * A holder is reused for different frames, so its frame field changes on each bind; the
     * download callbacks compare the event path with it and ignore events for a frame the cell no
     * longer shows.
     */
    private class FrameHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, DownloadListener {
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        private FrameLayout rootView;
        private FrameBean.Frame frame;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.frame_root);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            // For the empty choice, any pending image load is cleared before the fixed icon is
            // set, so a recycled cell is not later overwritten with another frame's preview.
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.ic_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity, DownloadConfig.SERVER_URL + frame.getPreview(), ivPreview);
                } else {
                    // These three paths are stored on the Frame itself and reused by onClick,
                    // refreshCheckState and the download callbacks; the save and unzip names both
                    // come from the download URL's file name and differ only in the flag passed to
                    // getFileName.
                    frame.setDownloadPath(DownloadConfig.SERVER_URL + frame.getFrame());
                    frame.setSavePath(DownloadConfig.SAVE_DIR + FileUtils.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadConfig.SAVE_DIR + FileUtils.getFileName(frame.getDownloadPath(), false));
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // 3: already downloaded
                    if (state == 3) {
                        if (FileUtils.exists(frame.getUnzipPath())) {
                            ImageLoader.loadFile(mActivity, frame.getUnzipPath() + "/preview", ivPreview);
                        } else {
                            // The frame is downloaded but not yet extracted, so the server preview
                            // is shown for now and the archive is extracted so that later binds
                            // can load the local preview file.
                            ImageLoader.loadUrl(mActivity, DownloadConfig.SERVER_URL + frame.getPreview(), ivPreview);
                            ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadUrl(mActivity, DownloadConfig.SERVER_URL + frame.getPreview(), ivPreview);
                    }
                }
            }
            refreshCheckState();
        }

        /**
         * The empty choice and "Simple" frames are selected at once; other frames are selected
         * only when their state is not 0, 1 or 2 and ensureUnzipped returns true.
         */
        @Override
        public void onClick(View v) {
            if (frame != null && !frame.getType().equals("Simple")) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // download already in progress
                if (state == 2 || state == 1) {
                    return;
                }
                // not downloaded yet
                if (state == 0) {
                    // When there is no network connection, a click on an undownloaded frame only
                    // shows a short network error toast.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, R.string.network_error, 500);
                        return;
                    }
                    // The method returns after starting the download, so this click does not
                    // select the frame; a later click selects it once the state has moved past 0,
                    // 1 and 2.
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    if (AppSettings.showDownloadDialog) {
                        downloadDialog = DialogFrameDownload.create(frame);
                        downloadDialog.show(mActivity.getSupportFragmentManager(), downloadDialog.getTag());
                    }
                    return;
                } else {
                    if (!ZipUtils.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                        return;
                    }
                }
            }
            // The selection is kept in the fragment, and every cell is repainted because the
            // previously selected cell must also lose its border.
            frameFragment.setFrame(frame);
            adapter.notifyCheckChanged();
        }

        @Override
        public void onDownloadEnd(String path, int state) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // In this callback, state 2 resets the cell and shows the download-failed message,
            // state 0 puts the cell in state 3 and extracts the archive, and any other value
            // resets the cell.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadFailed(mActivity);
            } else if (state == 0) {
                downloadProgressView.setState(3);
                ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            // Events are forwarded only while the shared dialog is showing; a dismissed or
            // never-created dialog is skipped.
            if (downloadDialog != null && downloadDialog.isVisible()) {
                downloadDialog.onDownloadEnd(path, state);
            }
        }

        @Override
        public void onDownloadProgress(String path, long count, long total) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress is count / total as a float, so 512 of 2048 gives 0.25.
            downloadProgressView.setProgress((float) count / total);
            if (downloadDialog != null && downloadDialog.isVisible()) {
                downloadDialog.onDownloadProgress(path, count, total);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // When a download starts, the cell shows state 2 with zero progress until progress
            // events arrive.
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
            if (downloadDialog != null && downloadDialog.isVisible()) {
                downloadDialog.onDownloadStart(path);
            }
        }

        /**
         * Selection is judged against the fragment's current frame: the empty cell is marked when
         * that frame is null, and any other cell is marked when equals matches.
         */
        public void refreshCheckState() {
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                rootView.setForeground(frameFragment.getCurrentFrame() == null ? adapter.selectedForeground : null);
            } else {
                if (frame.getType().equals("Simple")) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);
                    // Registering on each refresh keeps this holder as the listener for its
                    // frame's download path, including when the refresh comes from a rebind rather
                    // than a click.
                    DownloadRegistry.register(frame.getDownloadPath(), this);
                    downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
                }
                rootView.setForeground(frame.equals(frameFragment.getCurrentFrame()) ? adapter.selectedForeground : null);
            }
        }
    }
}
