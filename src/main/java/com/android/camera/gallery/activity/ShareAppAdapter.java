/*
 * RecyclerView adapter that lists the apps able to receive a share. setItems replaces the
 * ResolveInfo list and redraws every row. Each row is bound with the target activity's icon,
 * label, package name and class name, loaded through the application's package manager. The holder
 * class and its bind method belong to ShareActivity.
 */
package com.android.camera.gallery.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class ShareAppAdapter extends RecyclerView.Adapter {
    final ShareActivity activity;
    private PackageManager packageManager;
    /**
     * Starts as an empty list so the count is 0 before items are set; setItems may replace it with
     * null, which getItemCount also treats as 0.
     */
    private List resolveInfos = new ArrayList();

    ShareAppAdapter(ShareActivity shareActivity) {
        this.activity = shareActivity;
        this.packageManager = shareActivity.getApplicationContext().getPackageManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShareActivity.AppHolder(this.activity, this.activity.getLayoutInflater().inflate(R.layout.share_app_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Icon and label are loaded from the package manager on every bind, not kept between
        // binds.
        ActivityInfo activityInfo = ((ResolveInfo) this.resolveInfos.get(i)).activityInfo;
        ((ShareActivity.AppHolder) holder).bind(activityInfo.loadIcon(this.packageManager), activityInfo.loadLabel(this.packageManager).toString(), activityInfo.packageName, activityInfo.name);
    }

    public void setItems(List list) {
        this.resolveInfos = list;
        // A full refresh, so any change in size or order is shown because every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List list = this.resolveInfos;
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
