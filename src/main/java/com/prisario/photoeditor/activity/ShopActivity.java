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

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.model.resource.StickerManager;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shop: the resource server's background groups (tab 0) and sticker groups (tab 1), each with
 * its icon, name and whether it is downloaded. A group opens in {@link ShopDetailsActivity}; when
 * the user uses a group there, the shop returns RESULT_OK with {@link #LOCAL_DATA_CHANGE} (a group
 * was downloaded while the shop was open) and {@link #USE_GROUP} (the group's name) to its caller.
 * Back returns RESULT_OK with LOCAL_DATA_CHANGE when a group was downloaded.
 */
public class ShopActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String LOCAL_DATA_CHANGE = "LOCAL_DATA_CHANGE";
    public static final String USE_GROUP = "USE_GROUP";
    public static final String EXTRA_TAB = "tab";
    /** The tabs' numbers are ShopDetailsActivity's group types. */
    public static final int TAB_BACKGROUND = ShopDetailsActivity.TYPE_BACKGROUND;
    public static final int TAB_STICKER = ShopDetailsActivity.TYPE_STICKER;
    private static final int REQUEST_DETAILS = 1;

    private int tab;
    private TextView backgroundTab;
    private TextView stickerTab;
    private TextView message;
    private GroupAdapter adapter;
    private List<ResourceBean.GroupBean> backgrounds;
    private List<ResourceBean.GroupBean> stickers;
    /** The groups listed so far and those of them downloaded when first listed ("tab:name"). */
    private final Set<String> listed = new HashSet<>();
    private final Set<String> downloadedAtStart = new HashSet<>();
    private boolean localDataChanged;

    /** Opens the shop on the backgrounds (tab 0) or the stickers (any other tab). */
    public static void openActivity(Activity activity, int from, int tab, boolean unused, int requestCode) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra(EXTRA_TAB, tab == TAB_BACKGROUND ? TAB_BACKGROUND : TAB_STICKER);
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
        message = findViewById(R.id.shop_message);
        RecyclerView list = findViewById(R.id.shop_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupAdapter();
        list.setAdapter(adapter);
        selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_STICKER) == TAB_BACKGROUND ? TAB_BACKGROUND : TAB_STICKER);
        EventBus.getDefault().register(this);
        loadGroups();
        // The lists are fetched anew each time the shop opens; onGroupsRefreshed shows them.
        StickerManager.refresh();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The server's lists came in anew. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsRefreshed(StickerManager.RefreshEvent event) {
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

    private void noteFirstState(int tab, ResourceBean.GroupBean group) {
        String key = tab + ":" + group.getGroup_name();
        if (listed.add(key) && ShopDetailsActivity.isDownloaded(tab, group)) {
            downloadedAtStart.add(key);
        }
    }

    private void selectTab(int tab) {
        this.tab = tab;
        int selected = ContextCompat.getColor(this, R.color.this_blue);
        backgroundTab.setTextColor(tab == TAB_BACKGROUND ? selected : 0xFFFFFFFF);
        stickerTab.setTextColor(tab == TAB_STICKER ? selected : 0xFFFFFFFF);
        showGroups();
    }

    private void showGroups() {
        List<ResourceBean.GroupBean> groups = tab == TAB_BACKGROUND ? backgrounds : stickers;
        adapter.setGroups(groups);
        message.setVisibility(groups == null || groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Whether a group of either list is downloaded now that was not when the shop opened. */
    private boolean hasNewDownloads() {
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
        adapter.notifyDataSetChanged();
        String useGroup = data != null ? data.getStringExtra(USE_GROUP) : null;
        if (resultCode == RESULT_OK && useGroup != null) {
            Intent result = new Intent();
            result.putExtra(LOCAL_DATA_CHANGE, hasNewDownloads());
            result.putExtra(USE_GROUP, useGroup);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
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
            onBackPressed();
        } else if (id == R.id.shop_tab_backgrounds) {
            selectTab(TAB_BACKGROUND);
        } else if (id == R.id.shop_tab_stickers) {
            selectTab(TAB_STICKER);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        private List<ResourceBean.GroupBean> groups;

        void setGroups(List<ResourceBean.GroupBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        private final TextView count;
        private final TextView state;
        private ResourceBean.GroupBean group;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.shop_group_icon);
            name = itemView.findViewById(R.id.shop_group_name);
            count = itemView.findViewById(R.id.shop_group_count);
            state = itemView.findViewById(R.id.shop_group_state);
            itemView.setOnClickListener(this);
        }

        void bind(ResourceBean.GroupBean group) {
            this.group = group;
            ImageLoader.loadUrl(ShopActivity.this, DownloadPaths.BASE_URL + group.getGroup_bg_url(), icon);
            name.setText(GroupNameUtils.getGroupName(ShopActivity.this, group.getGroup_name()));
            count.setText(getString(R.string.shop_image_count, group.getDataList().size()));
            state.setText(ShopDetailsActivity.isDownloaded(tab, group) ? R.string.shop_downloaded : R.string.shop_not_downloaded);
        }

        @Override
        public void onClick(View v) {
            ShopDetailsActivity.openActivity(ShopActivity.this, tab, group, REQUEST_DETAILS);
        }
    }
}
