/*
 * Frame layout that clips its children to a rounded rectangle. The constructor reads corner radii
 * from styled attributes into an eight-value array. onSizeChanged rebuilds the clip path from that
 * array and the new size. dispatchDraw clips the canvas to that path before drawing the children.
 * Until the first size change the path is empty.
 */
package com.android.camera.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.camera.Styleable;

import java.util.Arrays;

public class CornerFrameLayout extends FrameLayout{
    /**
     * Holds four x/y radius pairs, clockwise from the top-left, in the layout Path.addRoundRect
     * expects. Each corner uses the same x and y value.
     */
    private float[] mRadiusArray = new float[8];
    private Path path = new Path();

    public CornerFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray ta = null;
        if(attrs!=null){
            ta = context.obtainStyledAttributes(attrs, Styleable.CORNER_FRAME_LAYOUT);
            // Attribute index 0 sets every corner at once and overrides indexes 1 to 4, which set
            // single corners.
            if(ta.hasValue(0)) {
                float cornerRadius = ta.getDimension(0, 0.0F);
                Arrays.fill(mRadiusArray,cornerRadius);
            } else {
                float leftTop = ta.getDimension(3, 0F);
                float leftBottom = ta.getDimension(1, 0F);
                float rightTop = ta.getDimension(4, 0F);
                float rightBottom = ta.getDimension(2, 0F);

                mRadiusArray[0] = leftTop ;
                mRadiusArray[1] = leftTop ;
                mRadiusArray[2] = rightTop ;
                mRadiusArray[3] = rightTop ;
                mRadiusArray[4] = rightBottom ;
                mRadiusArray[5] = rightBottom ;
                mRadiusArray[6] = leftBottom ;
                mRadiusArray[7] = leftBottom ;
            }
            ta.recycle();
        }
        // Uses a software layer because clipPath with a non-rectangular path is not supported by
        // hardware acceleration on older Android versions.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        // Resetting first lets each resize replace the old outline rather than add a second shape
        // to the path.
        path.reset();
        //计算圆角边框的矩形
        RectF rectF = new RectF(0,0,w,h);
        //添加到Path中
        path.addRoundRect(rectF, mRadiusArray, Path.Direction.CW);
    }
}
