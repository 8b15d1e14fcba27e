/*
 * Drives the full-screen photo preview. One ViewPager, inflated once, is added to a parent on show
 * and removed on hide, with scale-and-fade animations each way. While it is up, every other child
 * of that parent is GONE; they are restored before the pager fades out. A tap on a page closes the
 * preview, and a tap on the select view first adds the photo to the selection.
 */
package com.prisario.photoeditor.puzzle.select;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;
import base.core.editor.AppUtils;
import android.widget.ImageView;
import base.common.util.helper.PuzzleSelectTracker;
import base.common.app.image.loader.ImageLoader;
import photo.lib.core.pager.adapter.PagerHolder;
import com.prisario.photoeditor.view.photoview.PhotoView;
import com.lb.library.DisplayUtils;

public class PuzzlePagerController {
    PuzzleSelectActivity activity;
    PuzzlePagerAdapter pagerAdapter;
    ViewPager viewPager;

    public PuzzlePagerController(PuzzleSelectActivity activity) {
        this.activity = activity;
        this.viewPager = (ViewPager) activity.getLayoutInflater().inflate(R.layout.layout_puzzle_select_pager, null);
        this.viewPager.setPageMargin(AppUtils.dpToPx(activity, 12.0f));
        this.pagerAdapter = new PuzzlePagerAdapter(this,activity.getLayoutInflater());
        this.viewPager.setAdapter(this.pagerAdapter);
    }

    /**
     * Sets every child of the container except the pager to VISIBLE or GONE; GONE also takes a
     * child out of layout. A null container is ignored.
     */
    final void setChildrenVisible(ViewGroup container, boolean visible) {
        if (container != null) {
            int i = 0;
            while (i < container.getChildCount()) {
                View child = container.getChildAt(i);
                if (child == this.viewPager) {
                    i++;
                } else {
                    child.setVisibility(visible ? View.VISIBLE : View.GONE);
                    i++;
                }
            }
        }
    }

    public void show(ViewGroup parent, List<String> images, int position) {
        this.pagerAdapter.setItems(images);
        // Jumps to the page without a scroll animation. Items and position are updated even when
        // the pager is already attached; in that case no attach or animation follows.
        this.viewPager.setCurrentItem(position, false);
        if (this.viewPager.getParent() == null) {
            parent.addView(this.viewPager);
            Animation showAni = AnimationUtils.loadAnimation(this.activity, R.anim.puzzle_scale_alpha_in);
            showAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Siblings are hidden only after the entry animation ends, so they stay behind
                    // it while it plays.
                    setChildrenVisible(parent, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.viewPager.startAnimation(showAni);
        }
    }

    /**
     * Returns false when the preview is not showing, so the caller can handle the event itself,
     * and true when it is showing or still animating.
     */
    public boolean hide() {
        if (this.viewPager.getParent() == null) {
            return false;
        }
        Animation hideAni = this.viewPager.getAnimation();
        // While any animation on the pager is running, including the entry one, the call is
        // absorbed and nothing is restarted.
        if (hideAni != null && hideAni.hasStarted() && !hideAni.hasEnded()) {
            return true;
        }
        ViewGroup parent = (ViewGroup) this.viewPager.getParent();
        // Siblings come back before the exit animation starts, so they are in place as the pager
        // fades.
        setChildrenVisible(parent, true);
        hideAni = AnimationUtils.loadAnimation(this.activity, R.anim.puzzle_scale_alpha_out);
        hideAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching and clearing wait for the end, so the pager stays drawn while it
                // animates and the next show starts with no stale items.
                parent.removeView(PuzzlePagerController.this.viewPager);
                PuzzlePagerController.this.pagerAdapter.clearItems();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.viewPager.startAnimation(hideAni);
        return true;
    }

    /**
     * One preview page: a zoomable PhotoView, a select marker and a back button all route to
     * onClick. It records the path it shows so the adapter can detect a changed position.
     */
    static class PhotoPagerHolder  extends PagerHolder implements
            View.OnClickListener {
        final PuzzlePagerController owner;
        private PhotoView mImageView;
        private View mSelectView;
        String mImagePath;

        public PhotoPagerHolder(PuzzlePagerController controller, View view) {
            super(view);
            owner = controller;
            mImageView = (PhotoView) view.findViewById(R.id.item_puzzle_pager_image);
            mSelectView = view.findViewById(R.id.item_puzzle_pager_select);
            view.findViewById(R.id.back_btn).setOnClickListener(this);
            mImageView.setCheckBounds(true);
            mImageView.setOnClickListener(this);
            mSelectView.setOnClickListener(this);
        }

        public void bind(String imagePath, boolean select) {
            // The previous drawable and tag are cleared before loading, so a reused page does not
            // keep showing its old image.
            mImageView.setImageDrawable(null);
            mImageView.setTag(null);
            mImagePath = imagePath;
            mSelectView.setSelected(select);
            ImageLoader.loadImage((ImageView) mImageView, (Object) mImagePath);
        }

        @Override
        public void onClick(View view) {
            // Any click other than the image or back button selects the photo
            if (view != mImageView && view.getId() != R.id.back_btn) {
                // With the selection full, a toast is shown and the method returns early, leaving
                // the preview open.
                if (owner.activity.getPuzzleSelectController()
                        .getSelectImageHolder().isFull()) {
                    DisplayUtils.showToast(owner.activity,
                            R.string.puzzle_select_overstep_tip);
                    return;
                }
                PuzzleSelectTracker.trackSelect();
                mSelectView.setSelected(true);
                owner.activity.getPuzzleSelectController().addSelectImage(
                        mImagePath);
            }
            // Image clicks, back clicks and successful selects all end by closing the preview.
            owner.hide();
        }
    }
}
