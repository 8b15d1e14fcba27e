/*
 * Shows one resource group and downloads it as a whole into the folder its panel reads. onCreate
 * reads the group and the type from the intent, works out the folder and the image URLs once,
 * registers the listener under the group's name and calls refreshState. refreshState fills the
 * grid with local files or server URLs according to the state DownloadManager reports, and every
 * end of a download calls it again. The static helpers let ShopActivity check a group's state with
 * the same folder and URLs.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.download.DownloadListener;
import com.prisario.download.DownloadRegistry;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the shop: its images in a grid (the server's until the group is downloaded, then
 * the local files), the download button with its progress, and "Use" once downloaded, which
 * returns RESULT_OK with LOCAL_DATA_CHANGE and USE_GROUP (the group's name). Back after a download
 * returns RESULT_OK with LOCAL_DATA_CHANGE only. Type 0 is a background group, 1 and 2 sticker groups.
 */
public class ShopDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * ShopActivity also uses these values as its tab numbers; any type other than 0 is treated as
     * a sticker group.
     */
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_STICKER = 1;
    public static final String EXTRA_TYPE = "type";
    /**
     * Carries the group as a Parcelable; onCreate finishes at once if it is missing.
     */
    public static final String EXTRA_GROUP = "group";

    private int type;
    private ResourceBean.GroupBean group;
    private String folder;
    private List<String> urls;
    private ButtonProgressView downloadButton;
    private TextView useButton;
    private ImageAdapter adapter;
    /**
     * Becomes true only on a successful download while this screen lives; onBackPressed uses it to
     * report new local data.
     */
    private boolean downloaded;
    /** Hears this group's download, whether this screen or a sticker page started it. */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String key) {
        }

        @Override
        public void onDownloadProgress(String key, long current, long total) {
            // A total of 0 is skipped. Otherwise the percent is a float: 300 of 1200 gives 25.
            if (total > 0) {
                downloadButton.setProgress(current * 100f / total);
            }
        }

        @Override
        public void onDownloadEnd(String key, int status) {
            // A download may end after this screen is gone, and its views are then left alone.
            if (isDestroyed()) {
                return;
            }
            // Status 0 is success, 1 shows the download error and 2 the storage dialog; every
            // status then redraws from the stored state.
            if (status == 0) {
                downloaded = true;
            } else if (status == 1) {
                DownloadManager.showDownloadError(ShopDetailsActivity.this);
            } else if (status == 2) {
                DownloadManager.showStorageDialog(ShopDetailsActivity.this);
            }
            refreshState();
        }
    };

    /**
     * Both overloads build the same intent; this one delivers the result to the fragment's
     * onActivityResult.
     */
    public static void openActivity(Fragment fragment, int type, ResourceBean.GroupBean group, int requestCode) {
        fragment.startActivityForResult(createIntent(fragment.requireContext(), type, group), requestCode);
    }

    public static void openActivity(Activity activity, int type, ResourceBean.GroupBean group, int requestCode) {
        activity.startActivityForResult(createIntent(activity, type, group), requestCode);
    }

    private static Intent createIntent(Context context, int type, ResourceBean.GroupBean group) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_GROUP, group);
        return intent;
    }

    /** The folder a group is downloaded into: the one its panel reads (stickers' or backgrounds'). */
    static String getGroupFolder(int type, ResourceBean.GroupBean group) {
        // A sticker group named Cute, for example, goes to rootPath/Sticker/Cute, while a
        // background group goes to GROUP_PATH followed by its name.
        return type == TYPE_BACKGROUND ? DownloadPaths.GROUP_PATH + group.getGroup_name()
                : DownloadManager.rootPath + "/Sticker/" + group.getGroup_name();
    }

    /**
     * One URL per image, in data list order, each made of the server base URL followed by the
     * image's relative url.
     */
    static List<String> getGroupUrls(ResourceBean.GroupBean group) {
        List<String> urls = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean data : group.getDataList()) {
            urls.add(DownloadPaths.BASE_URL + data.getUrl());
        }
        return urls;
    }

    static boolean isDownloaded(int type, ResourceBean.GroupBean group) {
        // Rebuilds the folder and the URL list on each call; state 3 is taken to mean fully
        // downloaded.
        return DownloadManager.getGroupState(group.getGroup_name(), getGroupFolder(type, group), getGroupUrls(group)) == 3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        if (group == null) {
            finish();
            return;
        }
        // Types other than 0 collapse to TYPE_STICKER, so a type 2 group is handled as type 1.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_STICKER) == TYPE_BACKGROUND ? TYPE_BACKGROUND : TYPE_STICKER;
        // Worked out once here and reused by refreshState and startDownload, so both look in the
        // same folder.
        folder = getGroupFolder(type, group);
        urls = getGroupUrls(group);
        setContentView(R.layout.activity_shop_details);
        findViewById(R.id.shop_details_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_details_title)).setText(GroupNameUtils.getGroupName(this, group.getGroup_name()));
        downloadButton = findViewById(R.id.shop_details_download);
        downloadButton.setOnClickListener(this);
        useButton = findViewById(R.id.shop_details_use);
        useButton.setOnClickListener(this);
        RecyclerView grid = findViewById(R.id.shop_details_grid);
        // Backgrounds get three columns and stickers four.
        grid.setLayoutManager(new GridLayoutManager(this, type == TYPE_BACKGROUND ? 3 : 4));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        // Registered under the group's name, the same name passed to downloadGroup, so a download
        // started elsewhere also drives this screen.
        DownloadRegistry.register(group.getGroup_name(), downloadListener);
        // Must come after the grid's adapter is set, since refreshState fills that adapter.
        refreshState();
    }

    /** Shows the group as it is stored: the local files and "Use", or the server's images and the download button. */
    private void refreshState() {
        int state = DownloadManager.getGroupState(group.getGroup_name(), folder, urls);
        if (state == 3) {
            downloadButton.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            // The local paths come from FileUtil, built from the group's data list, name and type.
            adapter.setImages(FileUtil.getLocalPaths(group.getDataList(), group.getGroup_name(), type), true);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);
            adapter.setImages(urls, false);
            if (state == 1 || state == 2) {
                // A download of this group runs already (started from a sticker page): the
                // registered listener follows it.
                downloadButton.setProgress(0);
            } else {
                // None or some of the files: a tap downloads the missing ones.
                downloadButton.setState(0);
            }
        }
    }

    private void startDownload() {
        downloadButton.setProgress(0);
        // The total size arrives as a string and must hold a whole number for Long.parseLong.
        DownloadManager.downloadGroup(group.getGroup_name(), new ArrayList<>(urls), Long.parseLong(group.getTotalSize()),
                folder, downloadListener);
    }

    @Override
    public void onBackPressed() {
        // Only a success seen on this screen sets a result; otherwise none is set.
        if (downloaded) {
            Intent result = new Intent();
            result.putExtra(ShopActivity.LOCAL_DATA_CHANGE, true);
            setResult(RESULT_OK, result);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop_details_back) {
            onBackPressed();
        } else if (id == R.id.shop_details_download) {
            // Only an idle button starts a download, so taps during one start no second.
            if (downloadButton.getState() == 0) {
                startDownload();
            }
        } else if (id == R.id.shop_details_use) {
            Intent result = new Intent();
            // Use always reports LOCAL_DATA_CHANGE as true, whether or not the group was
            // downloaded on this visit; ShopActivity recomputes its own value.
            result.putExtra(ShopActivity.LOCAL_DATA_CHANGE, true);
            result.putExtra(ShopActivity.USE_GROUP, group.getGroup_name());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        /**
         * Starts empty, so getItemCount works before the first setImages call.
         */
        private List<String> images = new ArrayList<>();
        private boolean local;

        void setImages(List<String> images, boolean local) {
            this.images = images;
            this.local = local;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            // Backgrounds fill their cell by cropping; stickers are shown whole.
            image.setScaleType(type == TYPE_BACKGROUND ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            // local, set by refreshState, decides whether the entries are loaded as file paths or
            // as URLs.
            if (local) {
                ImageLoader.loadFile(ShopDetailsActivity.this, images.get(position), image);
            } else {
                ImageLoader.loadUrl(ShopDetailsActivity.this, images.get(position), image);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(View itemView) {
            super(itemView);
        }
    }
}
