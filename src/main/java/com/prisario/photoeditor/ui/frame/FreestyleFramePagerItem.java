/*
 * Shows the frame catalogue as one grid page of a pager, with a "no frame" cell first, and applies
 * the chosen frame to a FreeStyleView. The constructor inflates the page and gives the list to
 * FreestyleFrameAdapter. On bind, each FrameHolder fills in the frame's download, save and unzip
 * paths and chooses a preview source from the download state. A click either starts a download,
 * which reports back through the DownloadListener callbacks, or, once the frame is ready, calls
 * setFrame on the view and repaints every cell's selection. The view's getFrame is the single
 * record of the selection, and onClick relies on the paths that bind stored on each Frame.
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
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DimensionUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import java.util.List;

public class FreestyleFramePagerItem extends BasePagerItem {
    private RecyclerView recyclerView;
    private FreestyleFrameAdapter adapter;
    private FreeStyleView freeStyleView;
    private List<FrameBean.Frame> frames;
    /**
     * Every holder shares this field: it holds the dialog opened by the most recent download
     * click, and the download callbacks forward events to it while it is visible.
     */
    private DialogFrameDownload downloadDialog;

    public FreestyleFramePagerItem(AppCompatActivity activity, FreeStyleView freeStyleView,
                                   List<FrameBean.Frame> frames) {
        super(activity);
        this.freeStyleView = freeStyleView;
        this.frames = frames;
        initView();
        bindData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_frame_pager, null);
        recyclerView = mContentView.findViewById(R.id.recycler_view);
        // The grid has 6 columns in landscape and 4 in portrait.
        int spanCount = DisplayUtils.isLandscape(mActivity) ? 6 : 4;
        int space = DimensionUtils.dp2px(mActivity, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FreestyleFrameAdapter(mActivity);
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
        // Rebinds all cells with the "check" payload, which updates only selection borders and
        // download indicators.
        adapter.notifyCheckChanged();
    }

    /**
     * Cell 0 is the empty choice and cell p shows frames.get(p - 1); with 3 frames the grid has 4
     * cells, and cell 1 shows frames.get(0).
     */
    private class FreestyleFrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameBean.Frame> frames;
        private Drawable selectedForeground;
        private LayoutInflater inflater;

        public FreestyleFrameAdapter(Activity context) {
            inflater = context.getLayoutInflater();
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.shape_frame_selected);
        }

        private void notifyCheckChanged() {
            // The "check" payload makes the three-argument onBindViewHolder call refreshCheckState
            // instead of rebinding the whole cell.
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
            // With no payloads the base adapter falls through to the two-argument overload for a
            // full bind; with any payload only the selection and download display are refreshed.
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
            // A null list leaves the grid empty, without even the empty choice.
            return frames == null ? 0 : frames.size() + 1;
        }
    }

    /**
     * The holder is recycled across frames, so the callbacks check the event path against the
     * frame currently bound and ignore events for frames the cell no longer shows.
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
            // The empty choice clears any pending load before setting the fixed icon, so a late
            // image for a previously bound frame cannot replace it.
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.ic_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity, DownloadConfig.SERVER_URL + frame.getPreview(), ivPreview);
                } else {
                    // The paths are stored on the Frame so that onClick, refreshCheckState and the
                    // callbacks can reuse them; the save and unzip names both derive from the
                    // download URL's file name, differing only in the flag given to getFileName.
                    frame.setDownloadPath(DownloadConfig.SERVER_URL + frame.getFrame());
                    frame.setSavePath(DownloadConfig.SAVE_DIR + FileUtils.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadConfig.SAVE_DIR + FileUtils.getFileName(frame.getDownloadPath(), false));
                    // 3: already downloaded
                    if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                        if (FileUtils.exists(frame.getUnzipPath())) {
                            ImageLoader.loadFile(mActivity, frame.getUnzipPath().concat("/preview"), ivPreview);
                        } else {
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

        @Override
        public void onClick(View v) {
            // The empty choice and "Simple" frames skip the download checks; other frames continue
            // to selection only when their state is not 0, 1 or 2 and ensureUnzipped returns true.
            if (frame != null && !frame.getType().equals("Simple")) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                // download already in progress
                if (state == 2 || state == 1) {
                    return;
                }
                // not downloaded yet
                if (state == 0) {
                    // With no connection, a click on an undownloaded frame only shows a short
                    // network error toast.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.show(mActivity, R.string.network_error, 500);
                        return;
                    }
                    // The method returns after starting the download without selecting the frame;
                    // once the download has finished, a later click selects it.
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
            // The view holds the selection, and all cells are repainted so that the old selection
            // loses its border as the new one gains it.
            freeStyleView.setFrame(frame);
            adapter.notifyCheckChanged();
        }

        @Override
        public void onDownloadEnd(String path, int state) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // A state of 2 resets the cell and reports the failure, a state of 0 shows the cell as
            // state 3 and extracts the archive, and any other value resets the cell.
            if (state == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadFailed(mActivity);
            } else if (state == 0) {
                downloadProgressView.setState(3);
                ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            // Events reach the dialog only while it is visible.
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
            // The fraction is count / total as a float; for example, 300 of 1200 gives 0.25.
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
            // When a download starts, progress resets to zero in state 2 before the first progress
            // event.
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
            if (downloadDialog != null && downloadDialog.isVisible()) {
                downloadDialog.onDownloadStart(path);
            }
        }

        /**
         * A cell is marked when its frame equals the view's current frame; the empty cell is
         * marked when the view has no frame.
         */
        public void refreshCheckState() {
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                rootView.setForeground(freeStyleView.getFrame() == null ? adapter.selectedForeground : null);
            } else {
                if (frame.getType().equals("Simple")) {
                    downloadProgressView.setVisibility(View.GONE);
                } else {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);
                    // Registering on each refresh keeps this holder as the listener for the path,
                    // so events for that download reach whichever cell is showing the frame.
                    DownloadRegistry.register(frame.getDownloadPath(), this);
                    // The indicator stays visible until the frame reaches state 3.
                    downloadProgressView.setVisibility(state == 3 ? View.GONE : View.VISIBLE);
                }
                rootView.setForeground(frame.equals(freeStyleView.getFrame()) ? adapter.selectedForeground : null);
            }
        }
    }
}
