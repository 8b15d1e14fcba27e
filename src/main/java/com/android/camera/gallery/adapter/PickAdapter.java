/*
 * Backs the photo picker: each image group shows as a header row followed by its photos, with
 * SectionedRecyclerAdapter mapping each flat position to a group and an index. setGroups replaces
 * the data and invalidates the cached positions. Tapping a photo returns its media-store content
 * Uri with read permission as the activity result and finishes the activity. Group titles also
 * answer GroupNameProvider for any position.
 */
package com.android.camera.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import android.app.Activity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.prisario.camera.gallery.view.recyclerview.GroupNameProvider;

import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Adapter to structure Path Image
 * 
 */
public class PickAdapter extends SectionedRecyclerAdapter
        implements GroupNameProvider {

    /**
     * Activity
     */
    Activity activity;

    /**
     * List of groups
     */
    private List groups = new ArrayList();

    /**
     * @param activity
     *            Activity
     */
    public PickAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ItemHolder(activity.getLayoutInflater()
                .inflate(R.layout.layout_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(
                R.layout.layout_image_item_header, parent, false));
    }

    @Override
    public String getGroupName(int position) {
        // Example with groups of 2 and 3 images: positions run header, 2 items, header, 3 items,
        // so position 5 resolves to group 1, item 1 and gets group 1's title.
        if (resolveSection(position).length > 0) {
            int groupPosition = resolveSection(position)[0];
            // With no groups, resolveSection still returns group 0, so this bound check turns that
            // case into an empty name.
            if (groupPosition < groups.size()) {
                return ((ImageGroupEntity) groups.get(groupPosition))
                        .getTitle();
            }
        }
        return "";
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int group, int position,
            List payloads) {
        ItemHolder h = (ItemHolder) holder;
        // Payloads are not used
        ImageEntity entity = ((ImageGroupEntity) groups
                .get(group)).getImages().get(position);
        h.bind(entity, group, position);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int group, List payloads) {
        HeaderHolder h = (HeaderHolder) holder;
        // Headers set their title only on a full bind; a payload bind leaves the shown title as it
        // is.
        if (payloads == null || payloads.isEmpty()) {
            ImageGroupEntity entity = (ImageGroupEntity) groups
                    .get(group);
            h.titleView.setText(entity.getTitle());
        }
    }

    public void setGroups(List groups) {
        this.groups = groups;
        // Cached positions were resolved against the old groups, so the cache is cleared on every
        // replacement; later in-place edits to the passed list also need invalidateCache.
        invalidateCache();
    }

    @Override
    public int getGroupItemCount(int groupPosition) {
        // Group sizes come straight from each group's image list, and getItemCount and
        // resolveSection sum these.
        return ((ImageGroupEntity) groups.get(groupPosition))
                .getImages().size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * A photo cell; a tap answers the pick with the photo's media-store content Uri
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView imageView;

        ImageEntity entity;

        ItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image_view);
            // A pick has no selection mode and shows no video mark.
            itemView.findViewById(R.id.item_image_mark_view).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_image_select_bg).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_image_select).setVisibility(View.GONE);
            // The holder handles its own clicks; onClick reads entity, so bind must have run
            // first.
            itemView.setOnClickListener(this);
        }

        void bind(ImageEntity entity, int group, int position) {
            this.entity = entity;
            // Glide loads the thumbnail from the file path, tied to the activity's lifecycle.
            Glide.with(activity).load(entity.getPath()).into(imageView);
        }

        @Override
        public void onClick(View v) {
            // The Uri is built from the image's media-store id rather than its path; id 42 gives
            // the external images content Uri ending in /42.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entity.getId());
            // The read grant flag lets the caller open the returned Uri, and finishing right after
            // hands the result back.
            activity.setResult(Activity.RESULT_OK, new Intent().setData(uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            activity.finish();
        }
    }

}
