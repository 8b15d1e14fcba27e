/*
 * Extends the platform SeekBar with a centre-origin mode and a value label above the thumb. In
 * centre-origin mode onDraw paints its own track, a fill between the centre and the thumb, and the
 * thumb; otherwise the superclass draws the bar. When enabled, a circle with the value text is
 * drawn at the progress position. In centre-origin mode that text is progress minus half the
 * maximum. animStart drives a ValueAnimator whose value becomes the label's alpha, so the label
 * can fade in and out.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.animation.ValueAnimator;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.photoeditor.R;
import com.lb.library.DisplayUtils;

public class DoubleOriSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener
{
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    private int progressDrawableHeight;
    private boolean isDoubleOri;
    private Paint paint;
    private Rect rect;
    private int textColor;
    private int circleColor;
    private int radius;
    private ValueAnimator valueAnimator;

    public DoubleOriSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Forced left-to-right so the left-based geometry in onDraw matches where the superclass
        // places the thumb.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // A separate copy of the themed progress drawable, so setting its bounds here does not
        // move the one the superclass draws.
        backgroundDrawable = getProgressDrawable().getConstantState().newDrawable();
        progressDrawable = new ColorDrawable(context.getResources().getColor(R.color.seek_bar_progress));
        progressDrawableHeight = DisplayUtils.dpToPx(context, 6);
        isDoubleOri = true;
        paint = new Paint();
        paint.setTextSize(DisplayUtils.spToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.CYAN);
        paint.setAntiAlias(true);
        rect = new Rect();
        valueAnimator = ValueAnimator.ofInt();
        valueAnimator.addUpdateListener(this);
        // Both colours carry no alpha bits, so the label is fully transparent until an animation
        // sets alpha.
        circleColor = 0x414141;
        textColor = 0xFFFFFF;
        radius = DisplayUtils.dpToPx(context, 14);
    }

    /**
     * Runs an alpha ramp from 0 to 255 to show the label, or from 255 to 0 to hide it.
     */
    public void animStart(boolean show)
    {
        if (show)
        {
            valueAnimator.setIntValues(0, 255);
        } else
        {
            valueAnimator.setIntValues(255, 0);
        }
        valueAnimator.start();
    }

    public boolean getDoubleOri()
    {
        return isDoubleOri;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        int progress = (int) animation.getAnimatedValue();
        textColor = Color.argb(progress, 255, 255, 255);
        circleColor = Color.argb(progress, 0x41, 0x41, 0x41);
        // While the bar is pressed, this method requests no redraw.
        if (!isPressed())
        {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        if (isDoubleOri)
        {
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int top = (getHeight() - progressDrawableHeight) >> 1;
            backgroundDrawable.setBounds(getPaddingLeft(), top, getPaddingLeft() + width, top + progressDrawableHeight);
            backgroundDrawable.draw(canvas);
            float progress = getProgress() * 1.0F / getMax();
            if (getProgress() > getMax() / 2)
            {
                // Above the midpoint the fill runs from the centre to the progress x; otherwise it
                // runs from the progress x back to the centre.
                progressDrawable.setBounds(getPaddingLeft() + width / 2, top, (int) (progress * width) + getPaddingLeft(), top + progressDrawableHeight);
            } else
            {
                progressDrawable.setBounds((int) (progress * width) + getPaddingLeft(), top, getPaddingLeft() + width / 2, top + progressDrawableHeight);
            }
            progressDrawable.draw(canvas);
            if (getThumb() != null)
            {
                int save = canvas.save();
                // The superclass has already set the thumb's bounds relative to the content area.
                // Shifting the canvas by the padding, less the thumb offset, places it to match.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                getThumb().draw(canvas);
                canvas.restoreToCount(save);
            }
        } else
        {
            super.onDraw(canvas);
        }
        if (isEnabled())
        {
            String progress = getProgress() + "";
            if (isDoubleOri)
            {
                // For example, with max 100, progress 70 shows "20" and progress 30 shows "-20".
                progress = (getProgress() - getMax() / 2) + "";
            }
            paint.getTextBounds(progress, 0, progress.length(), rect);
            paint.setColor(circleColor);
            // The label's x follows the progress across the width between the paddings.
            float x1 = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress()) / getMax() + getPaddingLeft();
            // The baseline sits two radii above the view's centre. The circle is centred half the
            // text height above that baseline, so the text sits roughly in its middle.
            float y1 = getHeight() / 2.0F - radius * 2;
            canvas.drawCircle(x1, y1 - rect.height() / 2.0F, radius, paint);
            paint.setColor(textColor);
            canvas.drawText(progress, x1, y1, paint);
        }
    }

    public void setDoubleOri(boolean doubleOri)
    {
        isDoubleOri = doubleOri;
        invalidate();
    }
}
