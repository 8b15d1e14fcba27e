/*
 * Lays out the camera's bottom controls once the layout has inflated, setting each child's
 * FrameLayout margins from the screen's bottom inset, the shutter height and the thumbnail width.
 * The shutter, voice view and progress ring sit directly on the inset. The thumbnail-sized buttons
 * are raised by offset and pushed sideways: the preview thumbnail and switch-camera button by left
 * margins, and the camera switcher, video pause and filter buttons by right margins.
 */
package com.android.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.camera.util.DisplayUtil;

import photo.filter.selfie.beauty.camera.R;

public class CameraControls extends FrameLayout {
    public CameraControls(Context context) {
        super(context);
    }

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        View cameraSwitcher = findViewById(R.id.camera_switcher);
        View videoPause = findViewById(R.id.video_pause);
        View shutter = findViewById(R.id.shutter_button);
        View voice = findViewById(R.id.voice_view);
        View circleProgress = findViewById(R.id.circle_progress);
        View previewThumb = findViewById(R.id.preview_thumb);
        View switchCameraBtn = findViewById(R.id.switch_camera_btn);
        View filterBtn = findViewById(R.id.filter_btn);

        // The context must be an Activity here, or this cast throws ClassCastException.
        final int bottomInset = DisplayUtil.getBottomInset((Activity) getContext());

        int bot_h = getResources().getDimensionPixelSize(R.dimen.shutter_button_hight);
        int thumbWidth = getResources().getDimensionPixelSize(R.dimen.thumb_w);
        // With bot_h 80 and thumbWidth 48, mid is (80+48)/2 = 64 and offset is (80-48)/2 = 16;
        // offset is half the height difference, which raises a thumb-sized button so its center
        // matches that of a bot_h-tall button on the same bottom line.
        final int mid = (bot_h + thumbWidth) / 2;
        int offset = (bot_h - thumbWidth) / 2;

        final int margin = getResources().getDimensionPixelOffset(R.dimen.camera_button_margin);
        setVisibility(View.VISIBLE);

        {
            FrameLayout.LayoutParams lp = (LayoutParams) cameraSwitcher.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 +offset;
            lp.rightMargin = margin + mid;
            cameraSwitcher.setLayoutParams(lp);
            // videoPause receives the same LayoutParams object, so it shares every margin set on
            // cameraSwitcher.
            videoPause.setLayoutParams(lp);
        }
        {
            FrameLayout.LayoutParams lp = (LayoutParams) shutter.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 ;
            shutter.setLayoutParams(lp);
            // voice shares the shutter's LayoutParams object and so its bottom margin.
            voice.setLayoutParams(lp);
        }
        {
            FrameLayout.LayoutParams lp = (LayoutParams) circleProgress.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 ;
            circleProgress.setLayoutParams(lp);
        }
        {
            FrameLayout.LayoutParams lp = (LayoutParams) previewThumb.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 +offset;
            lp.leftMargin = margin + mid;
            previewThumb.setLayoutParams(lp);
        }
        {
            FrameLayout.LayoutParams lp = (LayoutParams) filterBtn.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 +offset;
            // This is one thumb width and one margin more than the camera switcher's right margin,
            // which places the filter button one slot further out on the same side.
            lp.rightMargin = margin *2 + mid + thumbWidth;
            filterBtn.setLayoutParams(lp);

            lp = (LayoutParams) switchCameraBtn.getLayoutParams();
            lp.bottomMargin = bottomInset + 0 +offset;
            lp.leftMargin = margin * 2 + mid + thumbWidth;
            switchCameraBtn.setLayoutParams(lp);
        }
    }
}
