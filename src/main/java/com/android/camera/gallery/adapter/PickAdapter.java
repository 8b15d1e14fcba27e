package com.android.camera.gallery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.android.camera.gallery.base.BaseActivity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.entity.ImageGroupEntity;
import com.android.camera.gallery.view.recyclerview.GroupNameProvider;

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
    BaseActivity activity;

    /**
     * List of groups
     */
    private List groups = new ArrayList();

    /**
     * @param activity
     *            Activity
     */
    public PickAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new PickAdapter$ItemHolder(this, activity.getLayoutInflater()
                .inflate(R.layout.layout_image_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(this, activity.getLayoutInflater().inflate(
                R.layout.layout_image_item_header, parent, false));
    }

    @Override
    public String getGroupName(int position) {
        // An out-of-range group index yields an empty name instead of a lookup in the list.
        if (resolveSection(position).length > 0) {
            int groupPosition = resolveSection(position)[0];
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
        // Even an update that carries a payload does a full bind of the image.
        PickAdapter$ItemHolder h = (PickAdapter$ItemHolder) holder;
        // Payloads are not used
        ImageEntity entity = (ImageEntity) ((ImageGroupEntity) groups
                .get(group)).getImages().get(position);
        h.bind(entity, group, position);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int group, List payloads) {
        HeaderHolder h = (HeaderHolder) holder;
        // A header bound with payloads keeps its current title untouched.
        if (payloads == null || payloads.isEmpty()) {
            ImageGroupEntity entity = (ImageGroupEntity) groups
                    .get(group);
            h.titleView.setText(entity.getTitle());
        }
    }

    public void setGroups(List groups) {
        // The cache must be reset because positions and the total count are cached for the old
        // group layout.
        this.groups = groups;
        invalidateCache();
    }

    @Override
    public int getGroupItemCount(int groupPosition) {
        return ((ImageGroupEntity) groups.get(groupPosition))
                .getImages().size();
    }

    @Override
    public int getGroupCount() {
        // groups starts as an empty list, so a fresh adapter reports zero groups and zero rows.
        return groups.size();
    }

}
