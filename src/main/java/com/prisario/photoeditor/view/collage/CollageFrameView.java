package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.event.FrameSelectEvent;
import com.prisario.photoeditor.utils.FrameUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The collage's frame: laid over the collage (under its stickers), it draws the chosen frame
 * stretched over its bounds, and so into the saved picture. Touches pass through it.
 */
public class CollageFrameView extends View {
    private FrameBean.Frame frame;
    private Drawable drawable;

    public CollageFrameView(Context context) {
        super(context);
    }

    public CollageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the frame (null: none) and tells the frame lists. */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        drawable = FrameUtils.createFrameDrawable(getContext(), frame);
        invalidate();
        EventBus.getDefault().post(new FrameSelectEvent());
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
