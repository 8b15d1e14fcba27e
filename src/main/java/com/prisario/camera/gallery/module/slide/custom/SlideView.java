/*
 * Runs an endless slideshow over a list of images using three stacked full-size image views that
 * swap roles. setData reads the transition type from settings and fills the three views with
 * consecutive images; startSlide then plays an out-animation on the first view and an in-animation
 * on the second. When the in-animation ends, the outgoing view is hidden, moved to the back and
 * loaded with the next image, and after a one-second pause the next pair of animations starts.
 * stopSlide clears the flag that startAnimations checks, so any pending delayed start does
 * nothing.
 */
package com.prisario.camera.gallery.module.slide.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.GallerySettings;
import com.prisario.camera.gallery.module.slide.custom.anim.CubeIntAnimation;
import com.prisario.camera.gallery.module.slide.custom.anim.CubeOutAnimation;
import com.prisario.camera.gallery.module.slide.custom.anim.FlipIntAnimation;
import com.prisario.camera.gallery.module.slide.custom.anim.FlipOutAnimation;
import com.prisario.gallery.module.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.filter.selfie.beauty.camera.R;

public class SlideView extends RelativeLayout implements Animation.AnimationListener {
    /**
     * Matches the five entries built in each cached animation list, so random indices run 0 to 4.
     */
    private static final int ANIMS_COUNT = 5;
    /**
     * 0 picks a random transition per slide; 2 slide, 3 flip, 4 cube, 5 card; 1 or any other value
     * falls back to fade.
     */
    private int mAnimType;
    /**
     * Index into the cached in/out lists, shared by both so each in-animation plays with its
     * matching out-animation; only changed when the type is 0.
     */
    private int mAnimIndex;
    /**
     * Next slideList position to load, wrapped to 0 when it reaches the count; it stays three
     * positions ahead of the outgoing view.
     */
    private int mImageIndex;
    private int mImageCount;
    /**
     * Zero means no transition is running; getShownImage relies on this.
     */
    private long mAnimStartTime = 0L;

    private Random mRandom;
    private List<ImageEntity> slideList;
    /**
     * Position 0 is the outgoing view, 1 the incoming one and 2 a preloaded spare;
     * playNextAnimation rotates them.
     */
    private List<ImageView> mViewList;
    private Animation mInAnim, mOutAnim;
    private List<Animation> mInAnimList, mOutAnimList;

    /**
     * Checked by startAnimations, so a start posted after stopSlide does nothing.
     */
    private boolean isSliding;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before startSlide, because it creates mViewList. Example: 5 images and index 3 load
     * images 3, 4 and 0 into the three views and leave mImageIndex at 1. An empty list makes
     * slideList.get(0) throw, and a negative index makes get throw.
     */
    public void setData(List<ImageEntity> list, int index) {
        mAnimType = GallerySettings.getInstance().getSlideAnimType();
        slideList = list;
        mImageIndex = index;
        mImageCount = list.size();
        addView();
        for (ImageView imageView : mViewList) {
            loadNextImage(imageView);
        }
    }

    private void addView() {
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        }
        mViewList.clear();
        for (int index = 0; index < 3; index++) {
            ImageView imageView = new ImageView(getContext());
            // -1 is MATCH_PARENT in both directions, so the three views overlap exactly.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Only the first view starts opaque; the others stay hidden until their in-animation
            // starts.
            imageView.setAlpha(index == 0 ? 1.0f : 0f);
            mViewList.add(imageView);
            addView(imageView);
        }
    }

    public void startSlide() {
        this.isSliding = true;
        setVisibility(View.VISIBLE);
        startAnimations();
    }

    /**
     * All child views are removed, so setData has to be called again before another startSlide.
     */
    public void stopSlide() {
        this.isSliding = false;
        for (ImageView imageView : mViewList) {
            imageView.clearAnimation();
            imageView.setAlpha(0f);
        }
        removeAllViews();
        setVisibility(View.GONE);
    }

    private void loadNextImage(ImageView imageView) {
        // Checked before get so the index wraps. Example: with 5 images, index 5 becomes 0, image
        // 0 loads and the index ends at 1.
        if (mImageIndex >= mImageCount) {
            mImageIndex = 0;
        }
        ImageEntity entity = slideList.get(mImageIndex);
        ImageLoader.load(getContext(), entity, imageView);
        mImageIndex++;
    }

    // Anim type 0 picks a random animation for every slide
    private void parseNextAnim() {
        if (mAnimType == 0) {
            if (mRandom == null) {
                mRandom = new Random();
            }
            mAnimIndex = mRandom.nextInt(ANIMS_COUNT);
        }
    }

    /**
     * Views A, B, C become B, C, A: B is now outgoing and C incoming, and A is hidden and reloaded
     * with the next image while it waits at the back.
     */
    private void playNextAnimation() {
        ImageView imageView = mViewList.get(0);
        imageView.setAlpha(0f);
        imageView.clearAnimation();
        mViewList.remove(imageView);
        mViewList.add(imageView);
        loadNextImage(imageView);
        // The one-second pause between transitions, during which mAnimStartTime stays 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        }, 1000L);
    }

    private void startAnimations() {
        if (isSliding) {
            ImageView outImageView = mViewList.get(0);
            // Made opaque in case it is a view that was hidden earlier; the incoming view stays
            // transparent until onAnimationStart.
            outImageView.setAlpha(1.0f);
            outImageView.clearAnimation();
            ImageView inImageView = mViewList.get(1);
            inImageView.clearAnimation();
            // Runs before the two getters because both index their lists with mAnimIndex.
            parseNextAnim();
            outImageView.startAnimation(getOutAnim());
            inImageView.startAnimation(getInAnim());
        }
    }


    /**
     * Estimates the image on screen from mImageIndex, which runs three ahead of the outgoing view.
     * Past half the duration of a running transition the incoming image counts, so the offset is 2
     * instead of 3; before the first transition and between two, it is 3. Example:
     * mImageIndex 1, count 5, early in the transition gives -2, wrapped to 3.
     */
    public ImageEntity getShownImage() {
        long periodTime = (System.currentTimeMillis() - mAnimStartTime);
        long halfTime = (GalleryConfig.slideTime * 1000L) / 2;
        int index = this.mImageIndex;
        // The mAnimStartTime test stops the elapsed-time check from using a zero start time
        // between transitions.
        if (mAnimStartTime > 0 && periodTime > halfTime) {
            index = this.mImageIndex - 2;
        } else {
            index = this.mImageIndex - 3;
        }
        while (index < 0) {
            index += mImageCount;
        }
        return slideList.get(index);
    }

    /**
     * Animations are created once and cached, so a later change to the type or
     * GalleryConfig.slideTime is not picked up. Only in-animations get this listener, so each
     * transition fires one start and one end callback.
     */
    public Animation getInAnim() {
        if (mAnimType == 0) {
            if (mInAnimList == null) {
                mInAnimList = new ArrayList<>();
                long mInMillis = GalleryConfig.slideTime * 1000L;
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_in));
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_in));
                mInAnimList.add(new FlipIntAnimation());
                mInAnimList.add(new CubeIntAnimation());
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_in));
                for (Animation animation : mInAnimList) {
                    animation.setDuration(mInMillis);
                    animation.setAnimationListener(this);
                }
            }
            return mInAnimList.get(mAnimIndex);
        } else {
            if (mInAnim == null) {
                // Fade is the default, so types 1 and any unknown value get it.
                int animId = R.anim.anim_slideshow_fade_in;
                switch (mAnimType) {
                    case 2:
                        animId = R.anim.anim_slideshow_slide_in;
                        break;
                    case 3:
                        mInAnim = new FlipIntAnimation();
                        break;
                    case 4:
                        mInAnim = new CubeIntAnimation();
                        break;
                    case 5:
                        animId = R.anim.anim_slideshow_card_in;
                        break;
                }
                // Flip and cube were already created in code; the other types load their animation
                // from resources.
                if (mInAnim == null) {
                    mInAnim = AnimationUtils.loadAnimation(getContext(), animId);
                }
                mInAnim.setDuration(GalleryConfig.slideTime * 1000L);
                mInAnim.setAnimationListener(this);
            }
            return mInAnim;
        }
    }

    /**
     * Mirrors getInAnim with the out resources and classes, so the same type or mAnimIndex selects
     * the matching outgoing half.
     */
    public Animation getOutAnim() {
        if (mAnimType == 0) {
            if (mOutAnimList == null) {
                mOutAnimList = new ArrayList<>();
                long mOutMillis = GalleryConfig.slideTime * 1000L;
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_out));
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_out));
                mOutAnimList.add(new FlipOutAnimation());
                mOutAnimList.add(new CubeOutAnimation());
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_out));
                for (Animation animation : mOutAnimList) {
                    animation.setDuration(mOutMillis);
                }
            }
            return mOutAnimList.get(mAnimIndex);
        } else {
            if (mOutAnim == null) {
                int animId = R.anim.anim_slideshow_fade_out;
                switch (mAnimType) {
                    case 2:
                        animId = R.anim.anim_slideshow_slide_out;
                        break;
                    case 3:
                        mOutAnim = new FlipOutAnimation();
                        break;
                    case 4:
                        mOutAnim = new CubeOutAnimation();
                        break;
                    case 5:
                        animId = R.anim.anim_slideshow_card_out;
                        break;
                }
                if (mOutAnim == null) {
                    mOutAnim = AnimationUtils.loadAnimation(getContext(), animId);
                }
                mOutAnim.setDuration(GalleryConfig.slideTime * 1000L);
            }
            return mOutAnim;
        }
    }

    public boolean isSliding() {
        return isSliding;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Records when the transition began, for the half-time test in getShownImage.
        mAnimStartTime = System.currentTimeMillis();
        // The incoming view was hidden with alpha 0 in addView or playNextAnimation; it appears
        // only once its own animation starts.
        mViewList.get(1).setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // No transition runs until the next one starts.
        mAnimStartTime = 0L;
        // This fires once per transition, because only in-animations have this listener.
        playNextAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
