/*
 * Shows downloadable templates in a two-column staggered grid, and drives each template's
 * download, unzip and use from its own cell. The constructor inflates the grid and hands the list
 * to TemplateAdapter. On bind, each TemplateHolder works out the template's remote, archive and
 * unzip paths, sizes the preview to the template's aspect ratio, and registers itself for download
 * callbacks keyed by the remote path. A tap starts a download, is ignored while one runs or before
 * the unzip is ready, or posts a TemplateEvent once the template is ready. refreshData re-reads
 * every cell's download state without reloading previews.
 */
package com.prisario.photoeditor.ui.template.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;
import com.prisario.event.EventBus;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogTemplateDownload;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.AppSettings;
import com.prisario.photoeditor.model.event.TemplateEvent;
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

public class TemplatePagerItem extends BasePagerItem {

    private TemplateAdapter adapter;
    private List<TemplateBean.Template> templates;
    private RecyclerView recyclerView;

    /**
     * Shared by all holders of this pager. Each tap that starts a download while the dialog
     * setting is on replaces it, and any holder forwards its matching download callbacks to
     * whichever dialog is stored here.
     */
    private DialogTemplateDownload dialog;

    public TemplatePagerItem(AppCompatActivity activity, List<TemplateBean.Template> templates) {
        super(activity);
        this.templates = templates;
        // initViews must run first, because it creates the adapter that bindData fills.
        initViews();
        bindData();
    }

    private void initViews() {
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_pager_recycler, null);
        recyclerView = mContentView.findViewById(R.id.recycler_view);
        int space = DimensionUtils.dp2px(mActivity, 8.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // Staggered rather than plain grid, so each cell can keep the height that bind derives
        // from its template.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TemplateAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    private void bindData() {
        adapter.setTemplates(templates);
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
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
        // Rebinds every item with a payload, so holders only re-read download state and
        // re-register, instead of recomputing paths and reloading previews.
        adapter.notifyStateChanged();
    }

    /**
     * One grid cell, which is also the download listener for the template it currently shows;
     * because holders are recycled, each callback first checks that the path still matches.
     */
    private class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private TemplateBean.Template mTemplate;

        private ImageView ivPreview;
        private DownloadProgressView downloadProgressView;


        public TemplateHolder(@NonNull View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            downloadProgressView = itemView.findViewById(R.id.download_progress_view);
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            mTemplate = template;
            // Paths are recomputed and written onto the template object on every bind. The save
            // and unzip paths share the local directory and differ only in the flag passed to
            // getName.
            mTemplate.setDownloadPath(DownloadConfig.baseUrl + mTemplate.getTemplate());
            mTemplate.setSavePath(DownloadConfig.localDir + FileUtils.getName(mTemplate.getDownloadPath(), true));
            mTemplate.setUnzipPath(DownloadConfig.localDir + FileUtils.getName(mTemplate.getDownloadPath(), false));

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPreview.getLayoutParams();
            float ratio = mTemplate.getWidth() / (float) mTemplate.getHeight();
            // Cell width is half of the screen width minus 32dp, and height follows the template's
            // width/height ratio. For example, a 1080px screen at 3px per dp gives (1080 - 96) / 2
            // = 492px wide, and a 600x800 template (ratio 0.75) gives 492 / 0.75 = 656px tall.
            layoutParams.width = (DisplayUtils.getScreenWidth(mActivity) - DimensionUtils.dp2px(mActivity, 32.0f)) / 2;
            layoutParams.height = (int) (layoutParams.width / ratio);
            ivPreview.setLayoutParams(layoutParams);

            // state 3: the template archive is already downloaded
            if (DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath()) == 3) {
                // Prefer the preview inside the unzipped folder. If the archive exists but is not
                // yet unzipped, show the remote preview for now and unzip, so a later bind finds
                // the local copy.
                if (FileUtils.exists(mTemplate.getUnzipPath())) {
                    ImageLoader.loadFile(mActivity, mTemplate.getUnzipPath().concat("/preview"), ivPreview, 8);
                } else {
                    ImageLoader.loadRemote(mActivity, DownloadConfig.baseUrl + mTemplate.getPreview(), ivPreview, 8);
                    ZipUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
                }
            } else {
                ImageLoader.loadRemote(mActivity, DownloadConfig.baseUrl + mTemplate.getPreview(), ivPreview, 8);
            }
            // Must run after the paths are set, since it reads state and registers this holder
            // under the download path.
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            int state = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            // states 1 and 2: a download is already running
            if (state != 2 && state != 1) {
                if (state == 0) {
                    // Without a connection only a toast is shown, and the cell keeps its idle
                    // state.
                    if (!NetworkUtils.isConnected(mActivity)) {
                        ToastUtils.showToast(mActivity, R.string.network_unavailable, 500);
                        return;
                    }
                    // Marks the cell busy at once, before the first onDownloadStart callback
                    // arrives.
                    downloadProgressView.setState(1);
                    DownloadManager.startDownload(mTemplate.getDownloadPath(), mTemplate.getSavePath(), true, this);
                    if (AppSettings.showDownloadDialog) {
                        dialog = DialogTemplateDownload.create(mTemplate);
                        dialog.show(mActivity.getSupportFragmentManager(), dialog.getTag());
                    }
                } else if (!ZipUtils.isReady(mTemplate.getSavePath(), mTemplate.getUnzipPath())) {
                    return;
                } else {
                    EventBus.getDefault().post(new TemplateEvent(mTemplate));
                }
            }
        }

        @Override
        public void onDownloadEnd(String path, int result) {
            // Drops callbacks for a template that this recycled holder no longer shows.
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            // Result 2 resets the cell and shows the download error; result 0 marks it done and
            // unzips the archive; any other result just resets the cell to state 0.
            if (result == 2) {
                downloadProgressView.setState(0);
                DownloadManager.showDownloadError(mActivity);
            } else if (result == 0) {
                downloadProgressView.setState(3);
                ZipUtils.unzip(mTemplate.getSavePath(), mTemplate.getUnzipPath());
            } else {
                downloadProgressView.setState(0);
            }

            // A dismissed dialog stays referenced but stops receiving events.
            if (dialog != null && dialog.isVisible()) {
                dialog.onDownloadEnd(path, result);
            }
        }

        @Override
        public void onDownloadProgress(String path, long current, long total) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(current / (float) total);

            if (dialog != null && dialog.isVisible()) {
                dialog.onDownloadProgress(path, current, total);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            if (mTemplate == null || !mTemplate.getDownloadPath().equals(path)) {
                return;
            }
            downloadProgressView.setState(2);
            downloadProgressView.setProgress(0);
            if (dialog != null && dialog.isVisible()) {
                dialog.onDownloadStart(path);
            }
        }

        /**
         * Called from both full binds and payload rebinds. Registering on each call points
         * callbacks for this path at whichever holder currently shows it, and the progress view is
         * hidden only in state 3.
         */
        public void refreshCheckState() {
            int state = DownloadManager.getState(mTemplate.getDownloadPath(), mTemplate.getSavePath());
            downloadProgressView.setState(state);
            DownloadRegistry.register(mTemplate.getDownloadPath(), this);

            if (state == 3) downloadProgressView.setVisibility(View.GONE);
            else downloadProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Raw RecyclerView.Adapter whose overrides at the bottom cast to TemplateHolder and delegate
     * to the typed helpers above them.
     */
    private class TemplateAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        private List<TemplateBean.Template> templates;


        public TemplateAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        private void notifyStateChanged() {
            notifyItemRangeChanged(0, getItemCount(), "state");
        }

        public TemplateHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new TemplateHolder(inflater.inflate(R.layout.item_template, parent, false));
        }

        public void bindHolder(@NonNull TemplateHolder holder, int position) {
            holder.bind(templates.get(position));
        }

        public void bindHolderWithPayloads(@NonNull TemplateHolder holder, int position, List<Object> payloads) {
            // With empty payloads the base adapter calls the two-argument onBindViewHolder for a
            // full bind. Any payload only refreshes the download state.
            if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);
            else holder.refreshCheckState();
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            this.templates = templates;
            // The list is stored by reference, so later changes to it appear only after another
            // notify.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return templates == null ? 0 : templates.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((TemplateHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindHolderWithPayloads((TemplateHolder) holder, position, payloads);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


    }
}
