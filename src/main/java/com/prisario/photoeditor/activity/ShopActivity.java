/*
 * Lists the resource groups and the frames, and tells its caller whether anything new reached the
 * device. Group lists come synchronously from StickerManager's kept data in loadGroups, which runs
 * once in onCreate and again on each RefreshEvent. Frames are built on a background thread and
 * handed to the main thread. Both paths end in showGroups, which swaps the RecyclerView between
 * two adapters by the current tab. Each group's download state is noted the first time it is
 * listed, and hasNewDownloads compares against that record when the user leaves, either by back or
 * through a group used in the details screen.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.NetworkUtils;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.resource.StickerManager;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.FrameUtils;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.ZipUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shop: the resource server's background groups (tab 0) and sticker groups (tab 1), each with
 * its icon, name and whether it is downloaded, and the frames of its frame list (tab 5, the frame
 * menu's), by type, each downloaded and unpacked by a tap. A group opens in {@link ShopDetailsActivity}; when
 * the user uses a group there, the shop returns RESULT_OK with {@link #LOCAL_DATA_CHANGE} (a group
 * was downloaded while the shop was open) and {@link #USE_GROUP} (the group's name) to its caller.
 * Back returns RESULT_OK with LOCAL_DATA_CHANGE when a group or a frame was downloaded.
 */
public class ShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Result extra keys; ShopDetailsActivity writes its own result under these same two keys, so
     * onActivityResult reads USE_GROUP straight from the details result.
     */
    public static final String LOCAL_DATA_CHANGE = "LOCAL_DATA_CHANGE";
    public static final String USE_GROUP = "USE_GROUP";
    /**
     * Key of the int extra naming the tab to open on; onCreate reads it with stickers as the
     * default.
     */
    public static final String EXTRA_TAB = "tab";
    /** The tabs' numbers are ShopDetailsActivity's group types. */
    public static final int TAB_BACKGROUND = ShopDetailsActivity.TYPE_BACKGROUND;
    public static final int TAB_STICKER = ShopDetailsActivity.TYPE_STICKER;
    /** The tab the frame menu asks for. */
    public static final int TAB_FRAME = 5;
    /**
     * Request code of the details screen; onActivityResult ignores results under any other code.
     */
    private static final int REQUEST_DETAILS = 1;

    /**
     * The tab shown now: TAB_BACKGROUND, TAB_STICKER or TAB_FRAME. Only selectTab sets it, and the
     * row holders read it at bind and tap time, so a tap opens details with the type of the tab
     * shown at that moment.
     */
    private int tab;
    private TextView backgroundTab;
    private TextView stickerTab;
    private TextView frameTab;
    private TextView message;
    private RecyclerView list;
    private GroupAdapter adapter;
    private FrameAdapter frameAdapter;
    /**
     * Null until loadFrames posts its result; showGroups and FrameAdapter treat null as an empty
     * list.
     */
    private List<FrameBean.Frame> frames;
    /**
     * Replaced wholesale on each loadGroups call; hasNewDownloads skips a list that is still null.
     */
    private List<ResourceBean.GroupBean> backgrounds;
    private List<ResourceBean.GroupBean> stickers;
    /** The groups listed so far and those of them downloaded when first listed ("tab:name"). */
    private final Set<String> listed = new HashSet<>();
    private final Set<String> downloadedAtStart = new HashSet<>();
    /**
     * Set when a frame finishes downloading or when hasNewDownloads finds a new group, and never
     * cleared, so every later check returns true at once.
     */
    private boolean localDataChanged;

    /** Opens the shop on the backgrounds (tab 0), the frames (tab 5) or the stickers (any other tab). */
    public static void openActivity(Activity activity, int from, int tab, boolean unused, int requestCode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra(EXTRA_TAB, tab == TAB_BACKGROUND || tab == TAB_FRAME ? tab : TAB_STICKER);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        findViewById(R.id.shop_back).setOnClickListener(this);
        backgroundTab = findViewById(R.id.shop_tab_backgrounds);
        stickerTab = findViewById(R.id.shop_tab_stickers);
        backgroundTab.setOnClickListener(this);
        stickerTab.setOnClickListener(this);
        frameTab = findViewById(R.id.shop_tab_frames);
        frameTab.setOnClickListener(this);
        message = findViewById(R.id.shop_message);
        list = findViewById(R.id.shop_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter();
        frameAdapter = new FrameAdapter();
        // An intent without the extra, or with an unknown tab, falls back to stickers. This local
        // shadows the field; selectTab sets the field.
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_STICKER);
        selectTab(tab == TAB_BACKGROUND || tab == TAB_FRAME ? tab : TAB_STICKER);
        // Registration comes before StickerManager.refresh, so a RefreshEvent posted by the
        // refresh reaches onGroupsRefreshed.
        EventBus.getDefault().register(this);
        // Shows the lists kept from earlier at once, so the screen is filled before the refresh
        // answers.
        loadGroups();
        // The lists are fetched anew each time the shop opens; onGroupsRefreshed shows them.
        StickerManager.refresh();
        // Until the result arrives, frames is null, so a shop opened on the frame tab shows the
        // empty message meanwhile.
        loadFrames();
    }

    /** The frame list's frames to download (not the "Simple" borders), by type, off the main thread. */
    private void loadFrames() {
        // FrameUtils reads the frame list on a pool thread. The finished list is assigned to the
        // field only on the main thread, so the adapter never sees a list while it is being built.
        BackgroundExecutor.getInstance().execute(() -> {
            FrameBean frameBean = FrameUtils.loadFrameBean(this);
            List<FrameBean.Frame> list = new ArrayList<>();
            if (frameBean != null) {
                for (FrameBean.TypeBean type : frameBean.getTypes()) {
                    // equals is called on the literal, so a type whose name is null is kept rather
                    // than throwing.
                    if (!"Simple".equals(type.getType())) {
                        list.addAll(FrameUtils.getFramesOfType(frameBean, type.getType()));
                    }
                }
            }
            // The paths as the frame menu's pages give them.
            for (FrameBean.Frame frame : list) {
                frame.setDownloadPath(DownloadPaths.BASE_URL + frame.getFrame());
                // The save path and the unzip path both sit in SAVE_DIR and differ only in the
                // flag passed to FileUtil.getFileName.
                frame.setSavePath(DownloadPaths.SAVE_DIR + FileUtil.getFileName(frame.getDownloadPath(), true));
                frame.setUnzipPath(DownloadPaths.SAVE_DIR + FileUtil.getFileName(frame.getDownloadPath(), false));
            }
            // showGroups runs whichever tab is shown; on a group tab it only re-sets the group
            // adapter.
            runOnUiThread(() -> {
                frames = list;
                showGroups();
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no RefreshEvent reaches a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The server's lists came in anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsRefreshed(StickerManager.RefreshEvent event) {
        // Re-reading also notes the first state of any group that is new in the refreshed lists.
        loadGroups();
    }

    /** Shows the kept lists of the resource server's groups. */
    private void loadGroups() {
        StickerManager manager = StickerManager.getInstance(getApplicationContext());
        backgrounds = manager.getBackgrounds();
        stickers = manager.getStickers();
        // What was downloaded when a group was first listed, to tell the caller of new downloads.
        for (ResourceBean.GroupBean group : backgrounds) {
            noteFirstState(TAB_BACKGROUND, group);
        }
        for (ResourceBean.GroupBean group : stickers) {
            noteFirstState(TAB_STICKER, group);
        }
        showGroups();
    }

    /**
     * The key has the form tab:name. For example, a sticker group named Cute gives 1:Cute, while a
     * background group of the same name is a separate key.
     */
    private void noteFirstState(int tab, ResourceBean.GroupBean group) {
        String key = tab + ":" + group.getGroup_name();
        // Set.add returns false for a key already listed, so a group's state is taken only at its
        // first listing. A later refresh therefore cannot overwrite that record with a group
        // downloaded in the meantime.
        if (listed.add(key) && ShopDetailsActivity.isDownloaded(tab, group)) {
            downloadedAtStart.add(key);
        }
    }

    /**
     * Called from onCreate before the frames or the refreshed lists have loaded, so showGroups has
     * to cope with null lists.
     */
    private void selectTab(int tab) {
        this.tab = tab;
        int selected = ContextCompat.getColor(this, R.color.this_blue);
        backgroundTab.setTextColor(tab == TAB_BACKGROUND ? selected : 0xFFFFFFFF);
        stickerTab.setTextColor(tab == TAB_STICKER ? selected : 0xFFFFFFFF);
        frameTab.setTextColor(tab == TAB_FRAME ? selected : 0xFFFFFFFF);
        showGroups();
    }

    /**
     * The empty message shows whenever the chosen list is null or empty, which also covers frames
     * that have not arrived yet.
     */
    private void showGroups() {
        if (tab == TAB_FRAME) {
            list.setAdapter(frameAdapter);
            frameAdapter.notifyDataSetChanged();
            message.setVisibility(frames == null || frames.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        list.setAdapter(adapter);
        // The frame tab has returned above, so any tab other than backgrounds reads the sticker
        // list here.
        List<ResourceBean.GroupBean> groups = tab == TAB_BACKGROUND ? backgrounds : stickers;
        adapter.setGroups(groups);
        message.setVisibility(groups == null || groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Whether a group of either list is downloaded now that was not when the shop opened. */
    private boolean hasNewDownloads() {
        // Once the flag is true the scan is skipped. A frame download is reported only through
        // this flag, since the loop below scans groups only.
        if (localDataChanged) {
            return true;
        }
        int[] tabs = {TAB_BACKGROUND, TAB_STICKER};
        for (int t : tabs) {
            List<ResourceBean.GroupBean> groups = t == TAB_BACKGROUND ? backgrounds : stickers;
            if (groups == null) {
                continue;
            }
            for (ResourceBean.GroupBean group : groups) {
                // A group counts as new only if it was not downloaded at its first listing and is
                // downloaded now, for example a sticker group that was listed as not downloaded
                // and has since finished. A group already downloaded at the start never counts.
                if (!downloadedAtStart.contains(t + ":" + group.getGroup_name()) && ShopDetailsActivity.isDownloaded(t, group)) {
                    localDataChanged = true;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_DETAILS) {
            return;
        }
        // Rebinds the group rows whatever the result code, so a group downloaded in the details
        // screen shows as downloaded.
        adapter.notifyDataSetChanged();
        String useGroup = data != null ? data.getStringExtra(USE_GROUP) : null;
        // Only a Use result closes the shop. A plain back from details leaves the shop open, and
        // any download made there is counted later by hasNewDownloads.
        if (resultCode == RESULT_OK && useGroup != null) {
            Intent result = new Intent();
            // The details screen's LOCAL_DATA_CHANGE is not forwarded; the shop recomputes its own
            // value. It is false when the used group was already downloaded at the start and
            // nothing else changed.
            result.putExtra(LOCAL_DATA_CHANGE, hasNewDownloads());
            result.putExtra(USE_GROUP, useGroup);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing new no result is set, so the caller gets the default RESULT_CANCELED with
        // no data.
        if (hasNewDownloads()) {
            Intent result = new Intent();
            result.putExtra(LOCAL_DATA_CHANGE, true);
            setResult(RESULT_OK, result);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_back) {
            // The toolbar back goes through onBackPressed, so it sets the same result as the
            // system back.
            onBackPressed();
        } else if (id == R.id.shop_tab_backgrounds) {
            selectTab(TAB_BACKGROUND);
        } else if (id == R.id.shop_tab_stickers) {
            selectTab(TAB_STICKER);
        } else if (id == R.id.shop_tab_frames) {
            selectTab(TAB_FRAME);
        }
    }

    /**
     * Adapter of the background and sticker rows. setGroups swaps its list, which may be null and
     * then counts as empty.
     */
    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        private List<ResourceBean.GroupBean> groups;

        void setGroups(List<ResourceBean.GroupBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both adapters inflate the same row layout, and RowHolder binds it for either kind.
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_group, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            holder.bind(groups.get(position));
        }

        @Override
        public int getItemCount() {
            return groups == null ? 0 : groups.size();
        }
    }

    /** A row of the shop's lists: icon, name, count and download state; a tap acts on it. */
    private abstract class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView name;
        final TextView count;
        final TextView state;

        RowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.shop_group_icon);
            name = itemView.findViewById(R.id.shop_group_name);
            count = itemView.findViewById(R.id.shop_group_count);
            state = itemView.findViewById(R.id.shop_group_state);
            // The whole row is the tap target; each subclass's onClick decides what a tap does.
            itemView.setOnClickListener(this);
        }
    }

    private class GroupHolder extends RowHolder {
        private ResourceBean.GroupBean group;

        GroupHolder(View itemView) {
            super(itemView);
        }

        void bind(ResourceBean.GroupBean group) {
            this.group = group;
            ImageLoader.loadUrl(ShopActivity.this, DownloadPaths.BASE_URL + group.getGroup_bg_url(), icon);
            name.setText(GroupNameUtils.getGroupName(ShopActivity.this, group.getGroup_name()));
            // The count is the number of images in the group's data list.
            count.setText(getString(R.string.shop_image_count, group.getDataList().size()));
            // Checked against the current tab, so the downloaded state is looked up in that tab's
            // folder.
            state.setText(ShopDetailsActivity.isDownloaded(tab, group) ? R.string.shop_downloaded : R.string.shop_not_downloaded);
        }

        @Override
        public void onClick(View v) {
            // The current tab is passed as the group type; ShopDetailsActivity maps anything but
            // TYPE_BACKGROUND to stickers.
            ShopDetailsActivity.openActivity(ShopActivity.this, tab, group, REQUEST_DETAILS);
        }
    }

    /**
     * Reads the activity's frames field directly, so the notifyDataSetChanged in showGroups is
     * what makes a newly loaded list appear.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        @NonNull
        @Override
        public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_group, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
            holder.bind(frames.get(position));
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }
    }

    /** One frame: its preview, type and name, and its download's state; a tap downloads it. */
    private class FrameHolder extends RowHolder implements DownloadListener {
        /**
         * The frame last bound. A recycled holder is rebound to another frame, and isMine filters
         * callbacks by this frame's download path.
         */
        private FrameBean.Frame frame;

        FrameHolder(View itemView) {
            super(itemView);
        }

        void bind(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadUrl(ShopActivity.this, DownloadPaths.BASE_URL + frame.getPreview(), icon);
            // The name line shows the frame's type and the count line shows its file name.
            name.setText(GroupNameUtils.getGroupName(ShopActivity.this, frame.getType()));
            count.setText(FileUtil.getFileName(frame.getDownloadPath(), false));
            // State 3 reads as downloaded, 0 as not downloaded, and any other value as downloading
            // with an empty progress.
            int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
            state.setText(downloadState == 3 ? getString(R.string.shop_downloaded)
                    : downloadState == 0 ? getString(R.string.shop_not_downloaded) : getString(R.string.shop_downloading, ""));
            // A download started in the frame menu reports here too.
            DownloadRegistry.register(frame.getDownloadPath(), this);
        }

        @Override
        public void onClick(View v) {
            // Any state but 0 ignores the tap, so a frame that is downloaded or in progress is not
            // fetched again.
            if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) != 0) {
                return;
            }
            if (NetworkUtils.isConnected(ShopActivity.this)) {
                // Sets the downloading text before the first callback arrives; the holder itself
                // is passed as the listener.
                state.setText(getString(R.string.shop_downloading, ""));
                DownloadManager.download(frame.getDownloadPath(), frame.getSavePath(), true, this);
            } else {
                ToastUtils.show(ShopActivity.this, R.string.network_error);
            }
        }

        private boolean isMine(String path) {
            // The holder registers for every frame it is bound to, so callbacks may name an
            // earlier frame. Only the frame bound now may change the row's text.
            return frame != null && frame.getDownloadPath().equals(path);
        }

        @Override
        public void onDownloadStart(String key) {
            if (isMine(key)) {
                state.setText(getString(R.string.shop_downloading, "0%"));
            }
        }

        @Override
        public void onDownloadProgress(String key, long currentSize, long totalSize) {
            // A total of 0 or less is skipped to avoid dividing by zero. The multiply comes first
            // in long arithmetic, so 512 of 2048 bytes gives 51200 / 2048 = 25% rather than 0.
            if (isMine(key) && totalSize > 0) {
                state.setText(getString(R.string.shop_downloading, currentSize * 100 / totalSize + "%"));
            }
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            if (!isMine(key)) {
                return;
            }
            // Status 0 is success. Status 2 also shows the download error; any other failure only
            // resets the text.
            if (status == 0) {
                // Unpacked at once, so the frame menu can use it.
                ZipUtil.unzip(frame.getSavePath(), frame.getUnzipPath());
                // A finished frame is reported back through this flag, since hasNewDownloads scans
                // groups only.
                localDataChanged = true;
                state.setText(R.string.shop_downloaded);
            } else {
                state.setText(R.string.shop_not_downloaded);
                if (status == 2) {
                    DownloadManager.showDownloadError(ShopActivity.this);
                }
            }
        }
    }
}
