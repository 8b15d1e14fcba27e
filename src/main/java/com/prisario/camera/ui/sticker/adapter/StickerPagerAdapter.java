package com.prisario.camera.ui.sticker.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prisario.camera.view.sticker.StickerView;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.pager.CustomStickerFragment;
import com.prisario.photoeditor.fragment.pager.DefaultStickerFragment;
import com.prisario.photoeditor.fragment.pager.DownloadStickerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker panel's pages, one per tab: page 0 the user's own stickers, page 1 the built-in ones,
 * then one page per server sticker group. A page posts the sticker picked on it
 * (StickerSelectEvent), which the shown panel adds to its sticker view.
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private final List<ResourceBean.GroupBean> groups;

    public StickerPagerAdapter(Activity activity, StickerView stickerView, List<ResourceBean.GroupBean> groups) {
        super(((FragmentActivity) activity).getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.groups = new ArrayList<>(groups);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CustomStickerFragment();
        } else if (position == 1) {
            return new DefaultStickerFragment();
        }
        return DownloadStickerFragment.create(groups.get(position));
    }
}
