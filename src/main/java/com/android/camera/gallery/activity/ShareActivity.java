/*
 * The gallery's share screen: shows the chosen pictures/videos in a row and, below, the apps that take
 * them (ACTION_SEND for one item, ACTION_SEND_MULTIPLE for more, by their media-store content URIs);
 * a tap on an app sends the items straight to that app's activity.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.gallery.adapter.ItemHolder;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.selection.manager.ImageSelectionManager;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.gallery.module.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class ShareActivity extends BaseGalleryActivity {
    /** The items handed over by {@link #share}; a selection can be too large for the intent. */
    private static List<ImageEntity> sPendingImages;

    /** The items to send, once loaded (null before). */
    List mAllImages;
    private ShareImageAdapter mImageAdapter;
    private ShareAppAdapter mAppAdapter;

    /** Opens the share screen for the selected items of {@code images}, in their order; none: nothing. */
    public static void share(Activity activity, List<ImageEntity> images, ImageSelectionManager selectionManager) {
        List<ImageEntity> selected = new ArrayList<>();
        for (ImageEntity image : images) {
            if (selectionManager.isSelected(image)) {
                selected.add(image);
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        sPendingImages = selected;
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        final List<ImageEntity> pending = sPendingImages;
        sPendingImages = null;
        if (pending == null) {
            // Recreated after the process died: the hand-over is gone.
            finish();
            return;
        }
        rootView.findViewById(R.id.share_back).setOnClickListener(v -> finish());
        RecyclerView imageList = rootView.findViewById(R.id.share_image_list);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mImageAdapter = new ShareImageAdapter(this);
        imageList.setAdapter(mImageAdapter);
        RecyclerView appList = rootView.findViewById(R.id.share_app_list);
        appList.setLayoutManager(new GridLayoutManager(this, 4));
        mAppAdapter = new ShareAppAdapter(this);
        appList.setAdapter(mAppAdapter);

        final ShareData data = new ShareData(this);
        ThreadPools.getExecutor().execute(() -> {
            // Files deleted since the media store listed them cannot be sent.
            List<ImageEntity> available = new ArrayList<>();
            for (ImageEntity image : pending) {
                if (!image.isUnavailable()) {
                    available.add(image);
                }
            }
            data.allImages = available;
            runOnUiThread(new ShareLoadRunnable(ShareActivity.this, data));
        });
    }

    /** Shows the loaded items and the apps that take them; with nothing to send the screen closes. */
    void dataLoadFinish(ShareData data) {
        if (isDestory) {
            return;
        }
        mAllImages = data.allImages;
        if (mAllImages == null || mAllImages.isEmpty()) {
            finish();
            return;
        }
        mImageAdapter.notifyDataSetChanged();
        List apps = getPackageManager().queryIntentActivities(createSendIntent(), 0);
        mAppAdapter.setItems(apps);
        findViewById(R.id.share_empty).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** SEND (one item) or SEND_MULTIPLE with the items' content URIs and the narrowest MIME type. */
    private Intent createSendIntent() {
        ArrayList<Uri> uris = new ArrayList<>();
        boolean pictures = false;
        boolean videos = false;
        for (Object o : mAllImages) {
            ImageEntity image = (ImageEntity) o;
            uris.add(ContentUris.withAppendedId(image.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image.getId()));
            pictures |= !image.isVideo();
            videos |= image.isVideo();
        }
        Intent send = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        send.setType(pictures && videos ? "*/*" : videos ? "video/*" : "image/*");
        if (uris.size() == 1) {
            send.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
    }

    /** Sends the items to the given app activity and closes the screen. */
    void shareTo(String packageName, String className) {
        Intent send = createSendIntent();
        send.setClassName(packageName, className);
        startActivity(send);
        finish();
    }

    /** One item's thumbnail. */
    static class ImageHolder extends ItemHolder {
        final ShareActivity activity;
        private final ImageView image;

        ImageHolder(ShareActivity shareActivity, View view) {
            super(view);
            this.activity = shareActivity;
            this.image = view.findViewById(R.id.share_image);
        }

        void bind(ImageEntity entity) {
            ImageLoader.loadImage(activity, entity, image);
        }
    }

    /** One app: icon and label; a tap sends the items to it. */
    static class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ShareActivity activity;
        private final ImageView icon;
        private final TextView label;
        private String packageName;
        private String className;

        AppHolder(ShareActivity shareActivity, View view) {
            super(view);
            this.activity = shareActivity;
            this.icon = view.findViewById(R.id.share_app_icon);
            this.label = view.findViewById(R.id.share_app_label);
            view.setOnClickListener(this);
        }

        void bind(Drawable drawable, String text, String pkg, String cls) {
            icon.setImageDrawable(drawable);
            label.setText(text);
            packageName = pkg;
            className = cls;
        }

        @Override
        public void onClick(View v) {
            activity.shareTo(packageName, className);
        }
    }
}
