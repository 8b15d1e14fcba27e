/*
 * Shows one page of freestyle-editor frames in a grid, with a leading "no frame" cell, and lets
 * the user pick a frame or download one. The fragment reads its frame list from its arguments.
 * FrameAdapter maps grid positions to frames, and each FrameHolder loads a preview, handles clicks
 * and receives download callbacks. The selected frame lives on the host activity's mFreeStyleView:
 * holders read it to draw the check overlay, and a FrameSelectEvent makes every visible cell
 * redraw that overlay. Frames not typed "Simple" are fetched as an archive and unzipped before
 * they can be applied.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.FreeStyleActivity;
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

public class FreestyleFramePagerFragment extends BaseFragment {

    /**
     * Set in onAttach. Every holder reads and changes the selected frame through its
     * mFreeStyleView.
     */
    private FreeStyleActivity mActivity;
    private FrameAdapter frameAdapter;
    /**
     * Shared by all holders on this page. It keeps the last dialog opened by a click, so whichever
     * holder gets a download callback can forward it while the dialog is visible.
     */
    private DialogFrameDownload dialogDownload;

    private static final String KEY_FRAME = "key_frame";
    private List<FrameBean.Frame> frames;

    /**
     * Puts the frame list into the arguments bundle under KEY_FRAME, the key onBindView reads it
     * back from.
     */
    public static FreestyleFramePagerFragment create(ArrayList<FrameBean.Frame> frames) {
        FreestyleFramePagerFragment fragment = new FreestyleFramePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_FRAME, frames);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.tab_frame_page;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FreeStyleActivity, because any other context fails this cast.
        mActivity = (FreeStyleActivity) context;
    }

    @Override
    protected void onBindView(@NonNull View view, LayoutInflater inflater, Bundle savedInstanceState) {
        frames = getArguments().getParcelableArrayList(KEY_FRAME);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Landscape shows six columns and portrait four, with a 4 dp space decoration around each
        // cell.
        int spanCount = DisplayUtils.isLandscape(mActivity) ? 6 : 4;
        int padding = DisplayUtils.dpToPx(mActivity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
        frameAdapter = new FrameAdapter(mActivity);
        recyclerView.setAdapter(frameAdapter);
        // setFrames notifies a full data change, so the grid is filled once the list arrives. A
        // null list gives zero cells, not even the "no frame" cell.
        frameAdapter.setFrames(frames);
    }

    @Subscribe
    public void onSetFrame(FrameSelectEvent event) {
        // A selection change only affects the check overlay and the download badge, so the adapter
        // sends a payload instead of rebinding every preview.
        frameAdapter.refreshCheckStates();
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private LayoutInflater inflater;
        private List<FrameBean.Frame> frameList;
        /**
         * Loaded once per adapter and used by every holder as the overlay on the selected cell.
         */
        private Drawable checkForeground;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
            checkForeground = ContextCompat.getDrawable(mActivity, R.drawable.frame_selected_foreground);
        }

        private void refreshCheckStates() {
            // The "check" payload sends each row to the three-argument onBindViewHolder. That
            // overload only calls refreshCheckState and does not reload images.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        /**
         * For example, three frames give four cells, because the "no frame" cell comes first.
         */
        @Override
        public int getItemCount() {
            // One extra leading entry for "no frame"
            return frameList == null ? 0 : frameList.size() + 1;
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
            // Position 0 is bound with null, the "no frame" cell, and every later position is
            // shifted down by one. For example, position 2 shows frameList.get(1).
            holder.bind(position == 0 ? null : frameList.get(position - 1));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, which RecyclerView's default routes to the
            // two-argument overload. Any payload only refreshes the check state and badge.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.refreshCheckState();
            }
        }

        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(inflater.inflate(R.layout.item_frame_view, parent, false));
        }

        public void setFrames(List<FrameBean.Frame> frames) {
            this.frameList = frames;
            notifyDataSetChanged();
        }
    }

    /**
     * One grid cell, which is also the download listener for its frame's archive. Holders are
     * recycled, so a callback can arrive after the holder has moved on to another frame.
     */
    private class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private FrameLayout rootView;
        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;
        /**
         * Null for the "no frame" cell, and replaced on every bind.
         */
        private FrameBean.Frame frame;

        public FrameHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(FrameBean.Frame frame) {
            this.frame = frame;
            if (frame == null) {
                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(mActivity, ivPreview);
                ivPreview.setImageResource(R.drawable.vector_frame_none);
            } else {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // "Simple" frames need no download. Their preview is fetched from BASE_URL plus
                // the preview path, and a click applies them directly.
                if (frame.getType().equals("Simple")) {
                    ImageLoader.loadUrl(mActivity, DownloadPaths.BASE_URL + frame.getPreview(), ivPreview);
                } else {
                    // The download URL, archive path and unzip folder are written onto the Frame
                    // object here. onClick, refreshCheckState and the callbacks depend on bind
                    // having run first. The two getFileName calls differ only in their boolean
                    // flag, and both results sit under SAVE_DIR.
                    frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                    String p = DownloadPaths.SAVE_DIR;
                    frame.setSavePath(p + FileUtil.getFileName(frame.getDownloadPath(), true));
                    frame.setUnzipPath(p + FileUtil.getFileName(frame.getDownloadPath(), false));
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    // onDownloadEnd sets state 3 after a successful download. In that state the
                    // preview is read from the "preview" file in the unzip folder. If that folder
                    // is missing, the preview comes from the server while the archive is unzipped.
                    if (state == 3) {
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
            // Must run after the paths above are set, because it queries the download state and
            // registers this holder under the download path.
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            // The "no frame" cell and "Simple" frames go straight to the editor view. For the "no
            // frame" cell, the view's frame is set to null.
            if (frame == null || frame.getType().equals("Simple")) {
                mActivity.mFreeStyleView.setFrame(frame);
                return;
            }

            int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
            // Download already queued or running
            if (state == 2 || state == 1) {
                return;
            }

            // State 0 starts a download only when the network is connected, and otherwise shows
            // the network error toast. The badge is set to 1 at once, so the cell changes before
            // the first callback arrives.
            if (state == 0) {
                if (NetworkUtils.isConnected(mActivity)) {
                    downloadProgressView.setState(1);
                    DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);

                    // The dialog opens only while the global PhotoEditor.showDownloadDialog flag
                    // is set. It is stored in the fragment field so the callbacks below can reach
                    // it.
                    if (PhotoEditor.showDownloadDialog) {
                        dialogDownload = DialogFrameDownload.create(frame);
                        dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
                    }
                } else {
                    ToastUtils.show(mActivity, R.string.network_error);
                }
            } else {
                // Any state other than 0, 1 or 2 lands here. The frame is applied only when
                // ZipUtil.ensureUnzipped returns true.
                if (ZipUtil.ensureUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    mActivity.mFreeStyleView.setFrame(frame);
                }
            }
        }

        public void refreshCheckState() {
            // The "no frame" cell is checked exactly when the editor view has no frame, and it
            // never shows a badge.
            if (frame == null) {
                downloadProgressView.setVisibility(View.GONE);
                rootView.setForeground(mActivity.mFreeStyleView.getFrame() != null ? null : frameAdapter.checkForeground);
            } else {
                if (!frame.getType().equals("Simple")) {
                    int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                    downloadProgressView.setState(state);

                    // Registration repeats on every refresh, so the frame this holder now shows
                    // has it as a listener. The path checks in the callbacks drop events for any
                    // earlier frame.
                    DownloadRegistry.register(frame.getDownloadPath(), this);

                    // The badge stays visible until the state reaches 3.
                    downloadProgressView.setVisibility(state != 3 ? View.VISIBLE : View.GONE);
                } else {
                    downloadProgressView.setVisibility(View.GONE);
                }
                // Selection is decided by equals against the editor view's current frame.
                rootView.setForeground(frame.equals(mActivity.mFreeStyleView.getFrame()) ? frameAdapter.checkForeground : null);
            }

        }

        @Override
        public void onDownloadEnd(String path, int errorCode) {
            // Callbacks for any path other than this holder's current download path are ignored.
            // The null checks cover the "no frame" cell and frames that bind never gave a download
            // path.
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }

            // Error code 2 resets the badge to 0 and shows the download error. Code 0 sets state 3
            // and unzips the archive. Any other code resets the badge silently. A visible dialog
            // is told in every case.
            if (errorCode == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else if (errorCode == 0) {
                downloadProgressView.setState(3);
                ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }
            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadEnd(path, errorCode);
            }
        }

        @Override
        public void onDownloadProgress(String path, long currentSize, long totalSize) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            // Progress is a float fraction: for example, 250 of 1000 bytes gives 0.25.
            downloadProgressView.setProgress((float) currentSize / totalSize);

            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadProgress(path, currentSize, totalSize);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (frame == null || frame.getDownloadPath() == null || !frame.getDownloadPath().equals(path)) {
                return;
            }
            // A started download moves the badge from the state 1 set on click to state 2, with
            // zero progress.
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);

            if (dialogDownload != null && dialogDownload.isVisible()) {
                dialogDownload.onDownloadStart(path);
            }
        }
    }

}
