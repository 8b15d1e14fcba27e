/*
 * Builds the camera's main bottom bar. It holds a photo/video tab strip, gallery, filter, sticker
 * and beauty buttons, and a gallery thumbnail showing the first image found in the save folder.
 * Theme styling arrives through explainTag, keyed by tag strings. Between onActivityCreated and
 * onActivityDestroyed the overlay is registered on the event bus. Any of three data-change events
 * re-queries the save folder on a background executor and posts the result to the UI thread, where
 * the list is cached for the gallery click and its first file is loaded into the thumbnail. A tab
 * change by the user passes a permission check before it reaches the activity and the shutter
 * button, while setRecordModel drives the same tab and button from outside.
 */
package com.prisario.faceunity.control.bottom;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.g;
import com.bumptech.glide.request.transition.Transition;
import com.events.bus.Subscribe;
import com.prisario.base.BaseActivity;
import com.prisario.bus.EventBus;
import com.prisario.camera.gallery.activity.PhotoPreviewActivity;
import com.prisario.camera.gallery.entity.ImageEntity;
import com.prisario.camera.gallery.module.data.GalleryImageRepository;
import com.prisario.camera.gallery.module.event.DataChangedEvent;
import com.prisario.camera.gallery.module.event.GalleryListChangedEvent;
import com.prisario.camera.gallery.util.ThreadPools;
import com.prisario.camera.model.signature.FileModifiedSignature;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.faceunity.activity.FUCameraActivity;
import com.prisario.faceunity.event.FaceUnityDataChangedEvent;
import com.prisario.faceunity.storage.SavePathProvider;
import com.prisario.faceunity.theme.OverlayTheme;
import com.prisario.faceunity.ui.OperationItemView;
import com.prisario.faceunity.ui.TakenButton;
import com.prisario.faceunity.ui.scroll.AutoCenterLayout;
import com.prisario.faceunity.ui.scroll.CenterIndexListener;
import com.lb.library.CollectionUtils;
import com.lb.library.ColorStateUtil;
import com.lb.library.DebugConfig;
import com.lb.library.UiHandler;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionUtils;
import com.lb.library.permission.request.PermissionRequestBuilder;

import java.io.File;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

public class MainBottomOverlay extends BaseBottomOverlay implements View.OnClickListener, CenterIndexListener {
    private static final String TAG = "MainBottomOverlay";
    private AutoCenterLayout mAutoCenterLayout;
    private OperationItemView mGalleryItemView, mFilterItemView, mStickerItemView, mBeautyItemView;
    /**
     * The last list returned by the repository, written only on the UI thread after a background
     * query. It is null until the first query posts back, so the gallery click checks its size
     * before opening the preview.
     */
    private List<ImageEntity> mImageEntityList;

    public MainBottomOverlay(BaseActivity activity, CameraBottomController cameraBottomController, TakenButton takeButton) {
        super(activity, cameraBottomController, takeButton);
    }

    @Override
    protected int getOverlayType() {
        return 0;
    }

    @Override
    protected View createRootView() {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_main, null);
        mAutoCenterLayout = layout.findViewById(R.id.camera_auto_scroll_view);
        // Center changes of the tab strip come back to onCenterIndexChanged, and the strip is
        // handed the shutter button so both reflect the same mode.
        mAutoCenterLayout.setOnCenterIndexChangedListener(this);
        mAutoCenterLayout.setTakenButton(mTakeButton);
        mGalleryItemView = layout.findViewById(R.id.camera_gallery);
        mFilterItemView = layout.findViewById(R.id.camera_filter);
        mStickerItemView = layout.findViewById(R.id.camera_sticker);
        mBeautyItemView = layout.findViewById(R.id.camera_beauty);
        mGalleryItemView.setOnClickListener(this);
        mFilterItemView.setOnClickListener(this);
        mStickerItemView.setOnClickListener(this);
        mBeautyItemView.setOnClickListener(this);
        // This must come after the findViewById calls, because loadGalleryImage does nothing while
        // mGalleryItemView is still null.
        loadGalleryImage();
        return layout;
    }

    @Override
    public void explainTag(OverlayTheme theme, Object tag, View view) {
        // Tags are matched by string equality, and a tag that matches no branch leaves the view
        // untouched.
        if ("bottomBackground".equals(tag)) {
            // Only style 0 gets the shutter background drawable; every other style leaves the bar
            // transparent.
            if (theme.getStyle() == 0) {
                view.setBackground(mActivity.getResources().getDrawable(R.drawable.camera_shutter_layout_bg));
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if ("galleryView".equals(tag)) {
            ((OperationItemView) view).getTextView().setTextColor(theme.getTextColor(theme.isShadowEnabled()));
            ((OperationItemView) view).getTextView().setShadowLayer(1f, 1f, 1f, theme.isShadowEnabled() ? 0x99000000 : Color.TRANSPARENT);
        } else if ("operationItemView".equals(tag)) {
            int id = view.getId();
            // Filter, sticker and beauty swap between a shadowed and a plain vector drawable, so
            // their icons are not tinted.
            if (R.id.camera_filter == id) {
                ((OperationItemView) view).getImageView().setImageResource(theme.isShadowEnabled() ? R.drawable.vector_filters_shadow : R.drawable.vector_filters);
                ((OperationItemView) view).getTextView().setShadowLayer(1f, 1f, 1f, theme.isShadowEnabled() ? 0x99000000 : Color.TRANSPARENT);
            } else if (R.id.camera_sticker == id) {
                ((OperationItemView) view).getImageView().setImageResource(theme.isShadowEnabled() ? R.drawable.vector_stickers_shadow : R.drawable.vector_stickers);
                ((OperationItemView) view).getTextView().setShadowLayer(1f, 1f, 1f, theme.isShadowEnabled() ? 0x99000000 : Color.TRANSPARENT);
            } else if (R.id.camera_beauty == id) {
                ((OperationItemView) view).getImageView().setImageResource(theme.isShadowEnabled() ? R.drawable.vector_beauty_shadow : R.drawable.vector_beauty);
                ((OperationItemView) view).getTextView().setShadowLayer(1f, 1f, 1f, theme.isShadowEnabled() ? 0x99000000 : Color.TRANSPARENT);
            } else {
                // Any other operation item keeps its image and is tinted with the theme text
                // colour instead.
                ImageViewCompat.setImageTintList(((OperationItemView) view).getImageView(), ColorStateList.valueOf(theme.getTextColor(theme.isShadowEnabled())));
            }
            ((OperationItemView) view).getTextView().setTextColor(theme.getTextColor(theme.isShadowEnabled()));
        } else if ("autoCenterChild".equals(tag)) {
            ((TextView) view).setTextColor(ColorStateUtil.createTextColor(theme.getSelectedTextColor(theme.isTabShadowEnabled()), theme.getTextColor(theme.isTabShadowEnabled())));
        }
    }

    @Override
    protected Animation getInAnimation() {
        // A 300 ms fade from transparent to opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        return alphaAnimation;
    }

    @Override
    protected Animation getOutAnimation() {
        // The mirror of the in-animation: a 300 ms fade to transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        return alphaAnimation;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // Registration must be paired with the unregister in onActivityDestroyed, or the bus keeps
        // delivering reload events to this overlay.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityDestroyed() {
        EventBus.getDefault().unregister(this);
        super.onActivityDestroyed();
    }

    /**
     * All three event types trigger the same reload; the overloads differ only in their parameter
     * type.
     */
    @Subscribe
    public void onDataChanged(GalleryListChangedEvent event) {
        loadGalleryImage();
    }

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        loadGalleryImage();
    }

    @Subscribe
    public void onDataChanged(FaceUnityDataChangedEvent event) {
        loadGalleryImage();
    }

    private void loadGalleryImage() {
        // Before createRootView has run there is no view to update, so the call does nothing.
        if (mGalleryItemView != null) {
            ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The repository query runs on the background executor to keep disk access off
                    // the UI thread.
                    final List<ImageEntity> list = GalleryImageRepository.getInstance().queryImages(SavePathProvider.getSavePath());
                    UiHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Glide refuses to start a load for a destroyed activity, and by the
                            // time this runs the activity may have gone away.
                            if (!mActivity.isDestroyed()) {
                                // The list is cached even when it is empty, so a later gallery
                                // click sees the current state.
                                mImageEntityList = list;
                                String path = "";
                                // With an empty list the path keeps its initial value, and the
                                // load below still runs instead of returning early.
                                if (!list.isEmpty()) {
                                    path = list.get(0).getPath();
                                }
                                File file = new File(path);
                                // The file's modification time is passed into
                                // FileModifiedSignature, and the image is requested at 80x80 for
                                // the small thumbnail.
                                Glide.with(mActivity).load(file)
                                        .a(R.drawable.default_gallery_albums)
                                        .b(R.drawable.default_gallery_albums)
                                        .n()
                                        .a(new FileModifiedSignature(file.lastModified()))
                                        .override(80, 80)
                                        .l()
                                        .into(new g<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable loadedImage, Transition<? super Drawable> transition) {
                                                // A successful load replaces the gallery icon with
                                                // the decoded thumbnail.
                                                mGalleryItemView.getImageView().setImageDrawable(loadedImage);
                                            }

                                            @Override
                                            public void c(Drawable d) {
                                                // The second callback also forwards whatever
                                                // drawable it receives to the same image view.
                                                mGalleryItemView.getImageView().setImageDrawable(d);
                                            }
                                        });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The preview opens at position 0 of the cached list. Before the first query finishes, or
        // when the folder holds no images, the click does nothing.
        if (v.getId() == R.id.camera_gallery) {
            if (CollectionUtils.size(mImageEntityList) > 0) {
                PhotoPreviewActivity.openPreviewActivity(mActivity, mImageEntityList, 0, null, true);
            }
        } else if (v.getId() == R.id.camera_beauty) {
            // Beauty, filter and sticker clicks only ask the controller to show the matching
            // panel.
            mCameraBottomController.showBeautyPanel(true);
        } else if (v.getId() == R.id.camera_filter) {
            mCameraBottomController.showFilterPanel(true);
        } else if (v.getId() == R.id.camera_sticker) {
            mCameraBottomController.showOperationPanel(3, true);
        }

    }

    @Override
    public void onCenterIndexChanged(int index, boolean fromUser) {
        // Only a user swipe to index 1, the record tab, needs record permissions; changes made
        // through setRecordModel skip this check. When permission is missing the method returns
        // early, so neither the activity nor the shutter button switches mode.
        if (fromUser && index == 1 && !PermissionUtils.hasPermissions(mActivity, FUCameraActivity.PERMISSIONS_RECORD)) {
            // The permission dialog reuses the app's standard dialog parameters with a
            // camera-permission message.
            CommenMaterialDialog.DialogParams params = AppUiUtils.createDialogParams(mActivity);
            params.message = mActivity.getString(R.string.m_permissions_camera_ask);
            PermissionUtils.requestPermissions(new PermissionRequestBuilder(mActivity, 2, FUCameraActivity.PERMISSIONS_RECORD)
                    .setDialogParams(params).build());
            return;
        }
        if (DebugConfig.enabled) {
            Log.e(TAG, "onCenterIndexChanged: index: " + index);
        }
        ((FUCameraActivity) mActivity).onCenterIndexChanged(index, fromUser);
        if (mTakeButton != null) {
            // Index 1 puts the shutter in record mode, and any other index returns it to photo
            // mode.
            mTakeButton.setRecordModel(index == 1);
        }
    }

    /**
     * Maps record mode to tab 1 and photo mode to tab 0. Both guards let this be called before the
     * views or the button exist.
     */
    public void setRecordModel(boolean isRecordModel) {
        if (DebugConfig.enabled) {
            Log.e(TAG, "setRecordModel: record " + isRecordModel);
        }
        if (mAutoCenterLayout != null) {
            mAutoCenterLayout.setCurrentItem(isRecordModel ? 1 : 0);
        }

        if (mTakeButton != null) {
            mTakeButton.setRecordModel(isRecordModel);
        }
    }

    /**
     * There are no null checks here, so this may only run after createRootView has assigned the
     * four item views.
     */
    public void uiRotate(int degrees, boolean animate) {
        mGalleryItemView.uiRotate(degrees, animate);
        mFilterItemView.uiRotate(degrees, animate);
        mStickerItemView.uiRotate(degrees, animate);
        mBeautyItemView.uiRotate(degrees, animate);
    }

    public void updateStrings() {
        // Before the root view exists there are no labels to refresh, and they get their text from
        // the layout when it is inflated.
        if (mRootView != null) {
            ((TextView) mRootView.findViewById(R.id.camera_photo_tab)).setText(R.string.camera_photo);
            ((TextView) mRootView.findViewById(R.id.camera_video_tab)).setText(R.string.camera_video);
            // The strip's update is posted so it runs after the tab label text changes above have
            // been applied.
            mAutoCenterLayout.post(new Runnable() {
                @Override
                public void run() {
                    mAutoCenterLayout.update();
                }
            });
            mGalleryItemView.getTextView().setText(R.string.camera_gallery);
            mFilterItemView.getTextView().setText(R.string.camera_filter);
            mStickerItemView.getTextView().setText(R.string.camera_sticker);
            mBeautyItemView.getTextView().setText(R.string.camera_beauty);
        }
    }

}
