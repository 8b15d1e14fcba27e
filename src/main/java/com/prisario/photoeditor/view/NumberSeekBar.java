/*
 * Extends the seek bar to draw its current progress as a number inside a filled circle above the
 * thumb position. Both colours start fully transparent. animStart runs one shared int animator
 * between 0 and 255, and onAnimationUpdate copies the animated value into the alpha of both
 * colours. onDraw then paints the circle and text with whatever alpha they hold at that moment.
 */
package com.prisario.photoeditor.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.R;
import com.lb.library.DisplayUtils;

public class NumberSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private int circleColor;
    private int textColor;
    private int radius;
    private Paint paint;
    private Rect rect;
    private ValueAnimator valueAnimator;

    public NumberSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Every constructor calls init, which reads the attributes and creates paint and animator
     * used by onDraw and animStart.
     */
    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberSeekBar, 0, 0);
        circleColor = typedArray.getColor(R.styleable.NumberSeekBar_circleColor, 0xff414141);
        textColor = typedArray.getColor(R.styleable.NumberSeekBar_textColor, 0xffffffff);
        // the bubble starts hidden and is faded in by animStart
        circleColor = ColorUtils.setAlphaComponent(circleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        typedArray.recycle();
        paint = new Paint();
        paint.setTextSize(DisplayUtils.spToPx(context, 12F));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff00ffff);
        paint.setAntiAlias(true);
        rect = new Rect();
        // Created with no values, so animStart must set the range before each start; this class is
        // its only update listener.
        valueAnimator = ObjectAnimator.ofInt();
        valueAnimator.addUpdateListener(this);
        radius = DisplayUtils.dpToPx(context, 14F);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Fades in when in is true and out otherwise. Each call starts from the fixed end of the
     * range, so switching direction mid-fade jumps the alpha to 0 or 255 before animating.
     */
    public void animStart(boolean in) {
        if (in) {
            valueAnimator.setIntValues(0, 255);
        } else {
            valueAnimator.setIntValues(255, 0);
        }
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = (int) animation.getAnimatedValue();
        // Only alpha changes; the red, green and blue parts read back from the current colour are
        // kept.
        textColor = Color.argb(val, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        circleColor = Color.argb(val, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor));
        // While the bar is pressed no redraw is requested here, so the new alpha shows on the next
        // redraw triggered elsewhere.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disabled bar shows the track but no number bubble.
        if (!isEnabled()) {
            return;
        }
        String str = getProgress() + "";
        paint.getTextBounds(str, 0, str.length(), rect);
        paint.setColor(circleColor);
        // Maps progress to the track width between the paddings; for width 300, padding 20 on
        // each side, progress 50 of max 100 the centre is 20 + 260 * 0.5 = 150.
        float x = (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) getMax() + getPaddingLeft();
        // Negative, so the bubble sits above the view's top edge; with a radius of 28 px, y is -28
        // * 3 / 2 = -42.
        float y = -radius * 3 / 2F;
        // y is the text baseline, so raising the centre by half the text height roughly centres
        // the digits in the circle.
        canvas.drawCircle(x, y - rect.height() / 2F, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(str, x, y, paint);
    }

}
