/*
 * Shows one downloadable sticker group in a four-column grid and lets the user fetch the whole
 * group at once. onBindView reads the group from the arguments, builds the remote URL list and the
 * matching local paths, wires the grid and the progress button, then calls initData, which asks
 * DownloadManager for the group's state and chooses between URLs and local files and how the
 * button looks. A click on the idle button runs startDownload, whose listener mirrors progress to
 * the button and an optional dialog and reruns initData when the download ends. Tapping a sticker
 * opens the shop details screen until the group is local, then posts the sticker's path on the
 * EventBus.
 */
package com.prisario.photoeditor.fragment.pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.ui.sticker.adapter.DownloadStickerAdapter;
import com.prisario.download.DownloadListener;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogResourceDownload;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.event.StickerPathEvent;
import com.prisario.photoeditor.utils.FileUtil;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DecorateStickerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key under which create stores the group and onBindView reads it back.
     */
    private static final String KEY_GROUP_BEAN = "key_group_bean";

    /**
     * True only when the last initData call got state 3; it decides whether a sticker tap opens
     * the shop screen or posts the path.
     */
    private boolean isLocal;
    /**
     * Download folder for this group, DownloadManager.rootPath plus /Sticker/ plus the group name;
     * set in onBindView and passed to both the state query and the download.
     */
    private String saveFolderPath;
    private DownloadStickerAdapter downloadStickerAdapter;
    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;
    /**
     * Local file paths for each sticker; the grid shows these instead of urls only in state 3.
     */
    private List<String> imagePaths;
    /**
     * Full remote URL of each sticker, BASE_URL prepended to each data entry's url, in data list
     * order.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Only set when PhotoEditor.showDownloadDialog is on, and reset to null when a sticker tap
     * dismisses it, so every listener callback checks it for null and visibility before
     * forwarding.
     */
    private DialogResourceDownload dialogDownload;
    private ResourceBean.GroupBean groupBean;

    /**
     * The group travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and is read back in onBindView.
     */
    public static DecorateStickerFragment create(ResourceBean.GroupBean groupBean) {
        DecorateStickerFragment fragment = new DecorateStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_GROUP_BEAN, groupBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.sticker_list_fragment;
    }

    /**
     * Rebuilds the button and grid from the group's current state; called from onBindView,
     * onActivityResult and each download end, so the views and adapter must already exist. State 1
     * shows URLs with progress reset to 0, 2 shows URLs and starts the download again, 3 hides the
     * button and shows local files, and any other value shows URLs with the button put in state 0,
     * the only state onClick acts on.
     */
    public void initData() {
        int state = DownloadManager.getGroupState(groupBean.getGroup_name(), saveFolderPath, urls);
        isLocal = state == 3;
        switch (state) {
            case 1:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                buttonProgressView.setProgress(0);
                break;
            case 2:
                // resume the group download
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                startDownload();
                break;
            case 3:
                // all stickers of the group are stored locally
                buttonProgressView.setVisibility(View.GONE);
                downloadStickerAdapter.setStickers(imagePaths, isLocal);
                break;
            default:
                buttonProgressView.setVisibility(View.VISIBLE);
                downloadStickerAdapter.setStickers(urls, isLocal);
                buttonProgressView.setState(0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from ShopDetailsActivity
        if (requestCode == 38) {
            initData();
        }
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
        groupBean = getArguments().getParcelable(KEY_GROUP_BEAN);
        groupBean = getArguments().getParcelable(KEY_GROUP_BEAN);
        saveFolderPath = DownloadManager.rootPath + "/Sticker/" + groupBean.getGroup_name();
        // Cleared before refilling, so binding the view again on the same instance does not append
        // every URL twice.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean imgPathBean : groupBean.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + imgPathBean.getUrl());
        }
        imagePaths = FileUtil.getLocalPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        stickerRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_recycler_view);
        buttonProgressView = (ButtonProgressView) view.findViewById(R.id.button_progress);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        // Four stickers per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // Before the group is local a tap leads to the shop details screen; an open
                // download dialog is dismissed first and dropped, so later download callbacks skip
                // it.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(DecorateStickerFragment.this, 2, groupBean, 38);
                } else {
                    EventBus.getDefault().post(new StickerPathEvent(path));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing unless the button is in state 0, the state set by initData's default
        // branch.
        int state = buttonProgressView.getState();
        if (state != 0) {
            return;
        }
        if (!NetworkUtils.isConnected(mActivity)) {
            ToastUtils.show(mActivity, R.string.no_network);
            return;
        }
        // The dialog is optional; the download starts whether or not it is shown.
        if (PhotoEditor.showDownloadDialog) {
            dialogDownload = DialogResourceDownload.create(groupBean);
            dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
        }
        startDownload();
    }

    /**
     * Resets the button to 0 and downloads the group's full URL list into saveFolderPath, passing
     * the group's total size through Long.parseLong, which throws NumberFormatException for a
     * non-numeric string. Reached from onClick and from state 2 in initData.
     */
    public void startDownload() {
        buttonProgressView.setProgress(0);
        // A copy is handed over, so the download gets a list separate from urls.
        ArrayList<String> downloadList = new ArrayList<>(urls);
        DownloadManager.downloadGroup(groupBean.getGroup_name(), downloadList, Long.parseLong(groupBean.getTotalSize()), saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadProgress(String groupId, long currentLength, long totalLength) {
                // Bytes become a percentage: 512 of 2048 bytes gives 0.25 * 100 = 25.
                buttonProgressView.setProgress((currentLength / (float) totalLength) * 100);
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadProgress(groupId, currentLength, totalLength);
                }
            }

            @Override
            public void onDownloadStart(String groupId) {
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadStart(groupId);
                }
            }

            @Override
            public void onDownloadEnd(String groupId, int state) {
                // The grid and button are refreshed from the new state first; then end state 2
                // opens the storage dialog, 1 shows a failure toast, and any other value adds
                // nothing.
                initData();
                if (state == 2) {
                    DownloadManager.showStorageDialog(mActivity);
                } else if (state == 1) {
                    ToastUtils.show(mActivity, R.string.download_failed);
                }
                if (dialogDownload != null && dialogDownload.isVisible()) {
                    dialogDownload.onDownloadEnd(groupId, state);
                }
            }
        });
    }
}
