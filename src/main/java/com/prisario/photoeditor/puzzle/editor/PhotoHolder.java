/*
 * Keeps one collage photo's source image, filter index and Glide transformation, and renders it
 * into the current target: a Glide ImageView target or a StickerTarget that wraps a
 * DrawableSticker. setPhotoView and setSticker switch the target and first unhook the previous
 * one, and resetListener hooks the current target back to this holder. Every edit (flip, rotate,
 * filter, new path) changes the transformation or the path and then reloads through loadImage.
 * Taps on the view open a PuzzleFilterDialog for this holder.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.core.editor.AppUtils;
import base.core.editor.gpu.filter.FilterItem;
import base.core.editor.util.glide.GlideLoader;
import base.core.editor.util.glide.PhotoTransformation;
import base.core.editor.util.glide.StickerTarget;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.view.sticker.DrawableSticker;

public class PhotoHolder implements View.OnClickListener {
    private PuzzleActivity mActivity;
    // 图片信息
    private SelectImage mSelectImage;

    // 渲染到的目标
    private com.bumptech.glide.request.target.BaseTarget mTarget;
    // 当前滤镜id
    private int mFilterType;

    /**
     * Set only through createMirror or setMirror; PuzzleActivity uses it to keep mirror holders
     * out of the free-layout controller.
     */
    private boolean mMirror;

    /**
     * Holds the filter, rotation and flip flags applied on every load. Each holder gets its own,
     * so a mirror starts with none of the original's edits.
     */
    private PhotoTransformation mTransformation;

    public PhotoHolder(PuzzleActivity activity, SelectImage item) {
        mActivity = activity;
        mSelectImage = item;
        mTransformation = new PhotoTransformation(mActivity, null);
    }

    /**
     * Undoes what resetListener attached: it removes the view's click listener or the sticker's
     * back-reference, then forgets the target. It runs before a new target is assigned, so the old
     * view no longer reaches this holder.
     */
    private void clearListener() {
        if (mTarget != null) {
            if (mTarget instanceof com.bumptech.glide.request.target.ViewTarget) {
                ((com.bumptech.glide.request.target.ViewTarget) mTarget).getView().setOnClickListener(null);
            } else if (mTarget instanceof StickerTarget) {
                StickerTarget target = (StickerTarget) mTarget;
                target.getSticker().setPhotoHolder((PhotoHolder) null);
            }
            mTarget = null;
        }
    }

    public void clearSelectView() {
        mActivity.clearSelectView();
    }

    /**
     * The mirror shares the same SelectImage object, so a path change made through either holder
     * is read by the other on its next load. The mirror has no target until one is set.
     */
    public PhotoHolder createMirror() {
        PhotoHolder photoHolder = new PhotoHolder(mActivity, mSelectImage);
        photoHolder.mMirror = true;
        return photoHolder;
    }

    /**
     * Sets the horizontal flag to true instead of toggling it, so a second call gives the same
     * image as the first; only replaceImageAndReset clears the flag.
     */
    public void flipHorizontal() {
        mTransformation.setFlipHorizontal(true);
        loadImage();
    }

    public Context getContext() {
        return mActivity;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public String getImagePath() {
        return mSelectImage.path;
    }

    public DrawableSticker getPhotoSticker() {
        if (mTarget != null && mTarget instanceof StickerTarget) {
            return ((StickerTarget) mTarget).getSticker();
        }
        return null;
    }

    public ImageView getPhotoView() {
        // The only ViewTarget this class creates is the BitmapImageViewTarget built in
        // setPhotoView, which is why the narrower cast matches.
        if (mTarget != null && mTarget instanceof com.bumptech.glide.request.target.ViewTarget) {
            return ((com.bumptech.glide.request.target.BitmapImageViewTarget) mTarget).getView();
        }
        return null;
    }

    public SelectImage getSelectImage() {
        return mSelectImage;
    }

    public boolean isMirror() {
        return mMirror;
    }

    /**
     * Every edit method ends here: it reloads the stored path through the current transformation
     * into the current target.
     */
    public void loadImage() {
        GlideLoader.loadImage(mActivity, mTarget, mSelectImage.path, mTransformation);
    }

    /**
     * Marks only the tapped view as selected among its siblings, then opens the filter popup
     * anchored to that view.
     */
    public void onClick(View v) {
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            childAt.setSelected(childAt == v);
        }
        new PuzzleFilterDialog(this).show(v);
    }

    public void onStickerClicked() {
        new PuzzleFilterDialog(this).show(mActivity.findViewById(android.R.id.content));
    }

    public void onStickerDeleted() {
        mActivity.removeHolder(this);
    }

    /**
     * Filter index 0 is the adapter position whose preview shows the unfiltered bitmap, so
     * resetting the index to 0 matches clearing the filter.
     */
    public void replaceImageAndReset(String str) {
        mSelectImage.path = str;
        mFilterType = 0;
        mTransformation.setFilter((FilterItem) null);
        mTransformation.setRotation(0);
        mTransformation.setFlipVertical(false);
        mTransformation.setFlipHorizontal(false);
        loadImage();
    }

    public void resetListener() {
        if (mTarget != null) {
            if (mTarget instanceof com.bumptech.glide.request.target.ViewTarget) {
                ((com.bumptech.glide.request.target.ViewTarget) mTarget).getView().setOnClickListener(this);
            } else if (mTarget instanceof StickerTarget) {
                StickerTarget target = (StickerTarget) mTarget;
                target.getSticker().setPhotoHolder(this);
            }
        }
    }

    /**
     * A sticker target is rotated in place: 90 degrees are post-applied to the sticker matrix
     * around the point that getMappedCenterPoint leaves in center, with no reload, and each call
     * turns it a further 90 degrees. Other targets set rotation 90 in the transformation and
     * reload.
     */
    public void rotateDegrees() {
        if (mTarget instanceof StickerTarget) {
            DrawableSticker sticker = ((StickerTarget) mTarget).getSticker();
            // 以贴纸中心为轴旋转90度
            PointF center = new PointF();
            sticker.getCenterPoint(center);
            sticker.getMappedCenterPoint(center, new float[2], new float[2]);
            sticker.getMatrix().postRotate(90.0f, center.x, center.y);
            sticker.refreshView();
            return;
        }
        mTransformation.setRotation(90);
        loadImage();
    }

    /**
     * The index is stored unchanged for getFilterType, which the filter popup uses as the adapter
     * position to highlight. The FilterItem applied comes from AppUtils.getFilter for the same
     * index.
     */
    public void setFilterType(int filterType) {
        mFilterType = filterType;
        mTransformation.setFilter(AppUtils.getFilter(filterType, getContext()));
        loadImage();
    }

    public void setFlipVertical() {
        mTransformation.setFlipVertical(true);
        loadImage();
    }

    public void setImagePath(String str) {
        mSelectImage.path = str;
        loadImage();
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /**
     * Passing null only detaches the old target and leaves mTarget null. The click listener is not
     * attached here; resetListener does that.
     */
    public void setPhotoView(ImageView imageView) {
        clearListener();
        if (imageView != null) {
            imageView.setBackgroundColor(-2171170);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mTarget = new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView);
        }
    }

    /**
     * The StickerTarget gets the application context, while the sticker gets a direct link back to
     * this holder.
     */
    public void setSticker(Context context, DrawableSticker sticker) {
        clearListener();
        sticker.setPhotoHolder(this);
        mTarget = new StickerTarget(context.getApplicationContext(), sticker);
    }
}
