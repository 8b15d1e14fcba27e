/*
 * Lists the stickers of one downloadable group in a four-column grid with a button that downloads
 * the whole group. onBindView takes the group from its arguments, derives the remote URLs and the
 * matching local file paths, sets up the grid and the button, and calls initData, which maps the
 * group state from DownloadManager to the grid contents and the button's look. An idle button
 * click runs startDownload, and its listener feeds progress to the button and an optional dialog
 * and reruns initData when the download ends. A sticker tap opens the shop details screen while
 * the group is not local, else posts a StickerSelectEvent carrying the file path.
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
import com.prisario.photoeditor.model.event.StickerSelectEvent;
import com.prisario.photoeditor.utils.FileUtil;
import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadStickerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key shared by create, which writes the group, and onBindView, which reads it.
     */
    private static final String KEY_GROUP_BEAN = "key_group_bean";
    /**
     * Set by initData only when the state is 3; a sticker tap opens the shop screen while it is
     * false and selects the sticker once it is true.
     */
    private boolean isLocal;
    /**
     * Target folder for the group, DownloadManager.rootPath plus /Sticker/ plus the group name,
     * used for both the state query and the download.
     */
    private String saveFolderPath;
    private DownloadStickerAdapter downloadStickerAdapter;
    private RecyclerView stickerRecyclerView;
    private ButtonProgressView buttonProgressView;
    /**
     * Local file paths of the stickers; shown in place of urls only in state 3.
     */
    private List<String> imagePaths;
    /**
     * Remote URL of each sticker, BASE_URL prepended to each data entry's url, kept in data list
     * order.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Non-null only after a click while PhotoEditor.showDownloadDialog is on and until a sticker
     * tap dismisses it; each listener callback checks it for null and visibility before
     * forwarding.
     */
    private DialogResourceDownload dialogDownload;
    private ResourceBean.GroupBean groupBean;

    /**
     * Passing the group through the arguments Bundle lets the framework restore it when it
     * recreates the fragment.
     */
    public static DownloadStickerFragment create(ResourceBean.GroupBean groupBean) {
        DownloadStickerFragment fragment = new DownloadStickerFragment();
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
     * Reads the group state and sets the button and grid to match; it runs from onBindView,
     * onActivityResult and every download end, so views and adapter must exist first. State 1
     * shows URLs with progress 0, state 2 shows URLs and restarts the download, state 3 hides the
     * button and shows local files, and any other value shows URLs with the button put in state 0,
     * which is the only state onClick responds to.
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
        saveFolderPath = DownloadManager.rootPath + "/Sticker/" + groupBean.getGroup_name();
        // Emptied before the loop so a repeated onBindView does not duplicate the URLs.
        urls.clear();
        for (ResourceBean.GroupBean.DataListBean imgPathBean : groupBean.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + imgPathBean.getUrl());
        }
        imagePaths = FileUtil.getLocalPaths(groupBean.getDataList(), groupBean.getGroup_name(), 1);
        stickerRecyclerView = (RecyclerView) view.findViewById(R.id.sticker_recycler_view);
        buttonProgressView = (ButtonProgressView) view.findViewById(R.id.button_progress);
        buttonProgressView.setOnClickListener(this);
        stickerRecyclerView.setHasFixedSize(true);
        // Four stickers per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        stickerRecyclerView.setLayoutManager(layoutManager);
        downloadStickerAdapter = new DownloadStickerAdapter(mActivity, new DownloadStickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(String path) {
                // While the group is not local, any open download dialog is dismissed and dropped
                // before the shop details screen opens, so later callbacks no longer forward to
                // it.
                if (!isLocal) {
                    if (dialogDownload != null) {
                        dialogDownload.dismissAllowingStateLoss();
                        dialogDownload = null;
                    }
                    ShopDetailsActivity.openActivity(DownloadStickerFragment.this, 1, groupBean, 38);
                } else {
                    EventBus.getDefault().post(new StickerSelectEvent(2, path));
                }
            }
        });
        stickerRecyclerView.setAdapter(downloadStickerAdapter);
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only state 0, set by initData's default branch, lets a click continue; every other
        // button state ignores it.
        int state = buttonProgressView.getState();
        if (state != 0) {
            return;
        }
        if (!NetworkUtils.isConnected(mActivity)) {
            ToastUtils.show(mActivity, R.string.no_network);
            return;
        }
        // The dialog is shown only when the flag is on; the download below runs either way.
        if (PhotoEditor.showDownloadDialog) {
            dialogDownload = DialogResourceDownload.create(groupBean);
            dialogDownload.show(mActivity.getSupportFragmentManager(), dialogDownload.getTag());
        }
        startDownload();
    }

    /**
     * Sets progress to 0 and downloads every URL of the group into saveFolderPath, with the total
     * size parsed by Long.parseLong, which throws NumberFormatException for a non-numeric string.
     * Reached from onClick and from state 2 in initData.
     */
    public void startDownload() {
        buttonProgressView.setProgress(0);
        // The download works on its own copy of urls.
        ArrayList<String> downloadList = new ArrayList<>(urls);
        DownloadManager.downloadGroup(groupBean.getGroup_name(), downloadList, Long.parseLong(groupBean.getTotalSize()), saveFolderPath, new DownloadListener() {
            @Override
            public void onDownloadProgress(String groupId, long currentLength, long totalLength) {
                // Progress is a percentage of bytes: 300 of 1200 bytes is 0.25 * 100 = 25.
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
                // The view is refreshed from the new group state before the result is reported;
                // end state 2 opens the storage dialog, 1 shows a failure toast, and other values
                // show nothing more.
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
