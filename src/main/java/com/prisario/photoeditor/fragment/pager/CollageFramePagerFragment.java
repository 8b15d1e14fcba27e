/*
 * Shows a grid of collage frames taken from the fragment arguments, with a leading "no frame"
 * cell, and applies the tapped frame to the host activity's collage view. FrameAdapter maps
 * position 0 to null and every later position n to frames[n - 1]. Each FrameHolder loads a preview
 * and, for frames whose type is not "Simple", works out download, save and unzip paths, starts the
 * download through DownloadManager and mirrors its progress in a DownloadProgressView. A
 * FrameSelectEvent on the app bus repaints only the highlight and download state of every cell,
 * through a payload. onAttach must run before onBindView, because the adapter and the holders both
 * read mActivity.
 */
package com.prisario.photoeditor.fragment.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.ui.decoration.SpaceItemDecoration;
import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogFrameDownload;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.event.FrameSelectEvent;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CollageFramePagerFragment extends BaseFragment {
    /**
     * Key under which create stores the frame list and onBindView reads it back.
     */
    private static final String KEY_FRAME = "key_frame";

    private GridCollageActivity mActivity;
    private FrameAdapter frameAdapter;
    private List<FrameBean.Frame> frames;
    /**
     * Progress dialog for the latest download started from a tap, shown only when
     * PhotoEditor.showDownloadDialog is set; it is shared by all holders, so a newer download
     * replaces it, and callbacks are forwarded only while it is visible.
     */
    private DialogFrameDownload dialogDownload;

    /**
     * The list travels in the arguments Bundle, so it is rebuilt from there in onBindView rather
     * than held in a field here.
     */
    public static CollageFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        CollageFramePagerFragment fragment = new CollageFramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_collage_frame_pager;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a GridCollageActivity; the cast is what
        // gives the holders access to collageFrameView.
        mActivity = (GridCollageActivity) context;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList(KEY_FRAME);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Six columns on tablets, four otherwise; for example 12 frames plus the "none" cell make
        // 13 cells, laid out in 4 rows on a phone and 3 on a tablet.
        int count = DisplayUtils.isTablet(mActivity) ? 6 : 4;
        int space = DisplayUtils.dpToPx(mActivity, 4f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, count);
        recyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        frameAdapter.setFrames(frames);
    }

    @Subscribe
    public void onSetFrame(FrameSelectEvent event) {
        // Any selection event repaints every cell's highlight, since the previous and the new
        // choice may both need to change.
        frameAdapter.refreshChecks();
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameBean.Frame> frames;
        private LayoutInflater inflater;
        private Drawable selectedForeground;

        public FrameAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            // One drawable instance is set as the foreground of whichever cell is selected.
            selectedForeground = ContextCompat.getDrawable(mActivity, R.drawable.frame_selected_foreground);
        }

        private void refreshChecks() {
            // The "check" payload sends each visible cell through the partial bind path, which
            // refreshes only the highlight and download state and does not reload previews.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // One extra cell for "no frame" in front of the list; with a null list nothing is
            // shown, not even that cell.
            return frames == null ? 0 : frames.size() + 1;
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            // Position 0 binds null, the "none" cell; position 3, for example, binds
            // frames.get(2).
            holder.bind(position == 0 ? null : frames.get(position - 1));
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                // An empty payload list means a full rebind, which super routes to the
                // two-argument onBindViewHolder.
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.item_collage_frame, parent, false));
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            // The list is kept as passed, and positions are read from it directly.
            this.frames = frames;
            notifyDataSetChanged();
        }
    }

    /**
     * Holders are recycled across frames, so each download callback first checks that its path
     * still belongs to the frame bound now; the holder registers itself for that path in
     * refreshCheckState.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private ImageView ivPreview;
        private FrameLayout rootView;
        private DownloadProgressView downloadProgressView;

        public FrameHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root_view);
            ivPreview = view.findViewById(R.id.iv_preview);
            downloadProgressView = view.findViewById(R.id.download_progress_view);
            view.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Any pending load for a recycled cell is cleared before the fixed icon is set, so
                // a late image cannot replace it.
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.vector_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // "Simple" frames are shown straight from the server preview and never downloaded.
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
                } else {
                    // The paths are recomputed on every bind: the save and unzip paths both sit in
                    // SAVE_DIR and differ only in the flag passed to getFileName.
                    frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                    frame.setSavePath(DownloadPaths.SAVE_DIR + FileUtil.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(DownloadPaths.SAVE_DIR + FileUtil.getFileName(frame.getDownloadPath(), false));
                    // Only state 3 counts as downloaded here; the preview is then read from the
                    // unzipped folder's "preview" file, or, if the archive is not unpacked yet,
                    // the remote preview is shown while it is unzipped.
                    if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                        if (FileUtil.exists(frame.getUnzipPath())) {
                            ImageLoader.loadFile(mActivity, frame.getUnzipPath().concat("/preview"), ivPreview);
                        } else {
                            ImageLoader.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
                            ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                        }
                    } else {
                        ImageLoader.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
                    }
                }
            }
            // Each bind ends by repainting the highlight and the download progress view for the
            // new frame.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            if (frame == null || frame.getType().equals("Simple")) {
                // The "none" cell passes null, clearing the collage frame; "Simple" frames apply
                // at once because they need no download.
                mActivity.collageFrameView.setFrame(frame);
            } else {
                // 0: not downloaded, 1 and 2: download pending or running, otherwise downloaded
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                switch (state) {
                    case 1:
                    case 2:
                        // A tap during a pending or running download is ignored.
                        break;
                    case 0:
                        if (!NetworkUtils.isConnected(mActivity)) {
                            ToastUtils.show(mActivity, R.string.network_error);
                            return;
                        }
                        // The cell is marked pending before any callback arrives, so it reacts at
                        // once; this holder is the listener for the new download.
                        downloadProgressView.setState(1);
                        DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
                        if (PhotoEditor.showDownloadDialog) {
                            dialogDownload = DialogFrameDownload.create(frame);
                            dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                        }
                        break;
                    default:
                        // A downloaded archive is unpacked if needed before the frame is applied;
                        // if that fails, the tap does nothing.
                        if (!ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                            return;
                        }
                        mActivity.collageFrameView.setFrame(frame);
                        break;
                }
            }
        }

        @Override
        public void onDownloadEnd(String path, int status) {
            // The "none" cell has no download to follow.
            if (frame == null) {
                return;
            }
            if (frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // Status 2 resets the cell and shows an error, status 0 marks it downloaded and unzips
            // the archive, and any other status resets it without a message.
            if (status == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else if (status == 0) {
                downloadProgressView.setState(3);
                ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(path, status);
            }
        }

        @Override
        public void onDownloadProgress(String path, long currentSize, long totalSize) {
            if (frame == null) {
                return;
            }
            if (frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // The bar takes a fraction, for example 300 of 1200 bytes gives 0.25.
            downloadProgressView.setProgress((float) currentSize / totalSize);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(path, currentSize, totalSize);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (frame == null) {
                return;
            }
            if (frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // A new start resets the bar to empty.
            downloadProgressView.setProgress(0f);
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(path);
            }
        }

        /**
         * Sets the cell's foreground to the shared highlight when it matches the collage's current
         * frame and to null otherwise; rootView is the target in every branch.
         */
        public void refreshCheckState() {
            FrameLayout frameLayout;
            Drawable drawable;
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                // The "none" cell is highlighted only while the collage has no frame.
                if (mActivity.collageFrameView.getFrame() != null) {
                    frameLayout = rootView;
                    drawable = null;
                } else {
                    frameLayout = rootView;
                    drawable = frameAdapter.selectedForeground;
                }
            } else {
                if (!frame.getType().equals("Simple")) {
                    // Download state is re-read and this holder re-registered for the path on
                    // every refresh, so a recycled cell picks up its new frame's download; the
                    // progress view hides once the state is 3.
                    int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(downloadState);
                    DownloadRegistry.register(frame.getDownloadPath(), this);
                    downloadProgressView.setVisibility(downloadState == 3 ? View.GONE : View.VISIBLE);
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
                // Selection is decided by FrameBean.Frame.equals against the collage's current
                // frame.
                if (!frame.equals(mActivity.collageFrameView.getFrame())) {
                    frameLayout = rootView;
                    drawable = null;
                } else {
                    frameLayout = rootView;
                    drawable = frameAdapter.selectedForeground;
                }
            }
            frameLayout.setForeground(drawable);
        }
    }
}
