/*
 * Draws a horizontal slider as a rounded track, a fill and a round thumb, and turns touches into a
 * progress value between 0 and maxProgress. The constructor builds the drawables from styled
 * attributes, and onSizeChanged lays out the track rectangle. That rectangle is then read by
 * onDraw, by the touch-to-progress mapping and by the hit test. The fill runs from the left end,
 * or in doubleOri mode from the track centre to the thumb. A ProgressListener is told about value
 * changes, with a flag that separates touch changes from code changes, and about the start and end
 * of each drag.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.R;
import com.lb.library.DimensionUtils;
import com.lb.library.DisplayUtils;

public class CustomSeekBar extends View
{
    private boolean isDoubleOri;
    private int maxProgress;
    private int progress;
    private ProgressListener listener;
    private int progressHeight;
    private int progressRadius;
    private int thumbRadius;
    private int backgroundColor;
    private int progressColor;
    private int thumbColor;
    private GradientDrawable backgroundDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable thumbDrawable;
    private Rect backgroundRect;
    private Rect thumbRect;
    private RectF downRect;
    private boolean isDrag;
    private int viewWidth, viewHeight;
    private int thumbShadowColor;
    private int thumbShadowRadius;
    private GradientDrawable thumbShadowDrawable;

    public CustomSeekBar(Context context)
    {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.StyleableAttrs.CustomSeekBar);
        isDoubleOri = typedArray.getBoolean(R.StyleableAttrs.CustomSeekBar_doubleOri, false);
        maxProgress = typedArray.getInt(R.StyleableAttrs.CustomSeekBar_maxProgress, 100);
        progress = typedArray.getInt(R.StyleableAttrs.CustomSeekBar_progress, 50);
        // Attribute dimensions are converted to pixels and truncated to int; the fallbacks 10, 5
        // and 20 are plain pixels.
        progressHeight = (int) typedArray.getDimension(R.StyleableAttrs.CustomSeekBar_progressHeight, 10);
        progressRadius = (int) typedArray.getDimension(R.StyleableAttrs.CustomSeekBar_progressRadius, 5);
        thumbRadius = (int) typedArray.getDimension(R.StyleableAttrs.CustomSeekBar_thumbRadius, 20);
        // The halo is 3dp wider than the thumb, and this larger radius also sets the track inset
        // and the default height.
        thumbShadowRadius = thumbRadius + DimensionUtils.dpToPx(context, 3);
        backgroundColor = typedArray.getInt(R.StyleableAttrs.CustomSeekBar_backgroundColor, Color.GRAY);
        progressColor = typedArray.getInt(R.StyleableAttrs.CustomSeekBar_progressColor, Color.BLUE);
        thumbColor = typedArray.getInt(R.StyleableAttrs.CustomSeekBar_thumbColor, Color.BLUE);
        // The halo uses the thumb colour at alpha 128, about half opacity.
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        typedArray.recycle();

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(progressRadius);

        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(progressRadius);

        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);

        thumbShadowDrawable = new GradientDrawable();
        thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        thumbShadowDrawable.setColor(thumbShadowColor);
        thumbShadowDrawable.setCornerRadius(thumbShadowRadius);

        backgroundRect = new Rect();
        thumbRect = new Rect();
        downRect = new RectF();
    }

    /**
     * Maps a touch x to progress by clamping it to the track and scaling linearly. With left=40,
     * width=400 and max=100, x=240 gives 200/400*100 = 50, and x=10 clamps to 40, giving 0. The
     * listener is called with fromUser true.
     */
    private void setProgress(float x)
    {
        if (x < backgroundRect.left)
        {
            x = backgroundRect.left;
        } else if (x > backgroundRect.right)
        {
            x = backgroundRect.right;
        }
        // The int cast truncates, so the maximum is reached only at the exact right edge.
        progress = (int) ((x - backgroundRect.left) / (float) backgroundRect.width() * maxProgress);
        invalidate();
        if (listener != null)
        {
            listener.onProgressChanged(this, progress, true);
        }
    }

    public int getProgress()
    {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        backgroundDrawable.draw(canvas);
        if (isDoubleOri)
        {
            // Square corners here keep the fill flush with the centre line.
            progressDrawable.setCornerRadius(0);
            // The split is at half of maxProgress, so it matches the track centre for any maximum.
            if (progress * 2 <= maxProgress)
            {
                // In this case the fill spans from the thumb x to the centre. With left=40,
                // width=400 and max=100, progress 30 gives x=160, so the fill covers 160 to 240.
                progressDrawable.setBounds((int) (backgroundRect.left + progress * 1.0F / maxProgress * backgroundRect.width()), backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
            } else
            {
                progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top, (int) (backgroundRect.left + progress * 1.0F / maxProgress * backgroundRect.width()), backgroundRect.bottom);
            }
        } else
        {
            progressDrawable.setCornerRadius(progressRadius);
            progressDrawable.setBounds(backgroundRect.left, backgroundRect.top, (int) (backgroundRect.left + progress * 1.0F / maxProgress * backgroundRect.width()), backgroundRect.bottom);
        }

        progressDrawable.draw(canvas);
        int cx = (int) (backgroundRect.left + progress * 1.0F / maxProgress * backgroundRect.width());
        int cy = backgroundRect.centerY();

        thumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        thumbDrawable.setBounds(thumbRect);

        // After this line thumbRect holds the halo-sized square, and ACTION_DOWN later uses it as
        // the thumb's hit area.
        thumbRect.set(cx - thumbShadowRadius, cy - thumbShadowRadius, cx + thumbShadowRadius, cy + thumbShadowRadius);
        // The halo is drawn only while a drag is active.
        if (isDrag)
        {
            thumbShadowDrawable.setBounds(thumbRect);
            thumbShadowDrawable.draw(canvas);
        }
        thumbDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int defaultWidth = DisplayUtils.getScreenWidth(getContext());
        int defaultHeight = 20 + thumbShadowRadius * 2;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : defaultWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : defaultHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The track is inset past the padding by the halo radius so the halo stays inside the view
        // at either end. It is centred vertically: h=60 with progressHeight=10 gives top 25 and
        // bottom 35.
        backgroundRect.set(getPaddingLeft() + thumbShadowRadius, (viewHeight - progressHeight) / 2, viewWidth - getPaddingRight() - thumbShadowRadius, (viewHeight - progressHeight) / 2 + progressHeight);
        backgroundDrawable.setBounds(backgroundRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled bar consumes no touches at all.
        if (!isEnabled())
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
                if (isDrag)
                {
                    setProgress(event.getX());
                }
                break;
            // Cancel, lift and a second finger going down all end the drag. The stop callback
            // fires only if a drag was active.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isDrag)
                {
                    isDrag = false;
                    invalidate();

                    if (listener != null)
                    {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Rebuilt on every down: the track grown by 20px on each side, so a slightly
                // missed tap still counts.
                downRect.set(backgroundRect.left - 20, backgroundRect.top - 20, backgroundRect.right + 20, backgroundRect.bottom + 20);
                // A press on the thumb starts a drag without moving the value. A press elsewhere
                // near the track also starts a drag but jumps the value to the touch x.
                if (thumbRect.contains((int) event.getX(), (int) event.getY()))
                {
                    if (listener != null)
                    {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    invalidate();
                } else if (downRect.contains((int) event.getX(), (int) event.getY()))
                {
                    if (listener != null)
                    {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    setProgress(event.getX());
                }
                break;
            default:
                break;

        }

        // Returning true only while dragging keeps later MOVE and UP events coming to this view
        // for that gesture.
        return isDrag;
    }

    public void setDoubleOri(boolean doubleOri)
    {
        isDoubleOri = doubleOri;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Disabling greys only the fill and thumb; the track keeps its colour.
        if (enabled)
        {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else
        {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }

    public void setOnSeekBarChangeListener(ProgressListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the value from code with no clamping, and reports fromUser false to the listener.
     */
    public void setProgress(int progress)
    {
        this.progress = progress;
        invalidate();
        if (listener != null)
        {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    public interface ProgressListener
    {
        void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CustomSeekBar seekBar);

        void onStopTrackingTouch(CustomSeekBar seekBar);
    }
}
