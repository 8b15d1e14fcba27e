/*
 * Draws a thin line under the text while the view is selected, centred and as wide as the text, in
 * the text's colour taken at construction.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A tab label that draws a short line under its text while selected. */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2dp in pixels; it sets both the line's thickness and its gap above the bottom edge.
     */
    private final float mLineHeight;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLineHeight = 2 * getResources().getDisplayMetrics().density;
        // The colour is copied once, so changing the text colour later leaves the line colour as
        // it was.
        mLinePaint.setColor(getCurrentTextColor());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection alone does not force a redraw of this custom line, so the view is invalidated
        // here.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float textWidth = getPaint().measureText(getText().toString());
            // The text is measured as one line and centred in the view; with padding or several
            // lines the line may not match the drawn text.
            float left = (getWidth() - textWidth) / 2;
            // With height 48px and density 2, mLineHeight is 4px, so the line spans y 40 to 44: as
            // thick as mLineHeight, that far above the bottom.
            canvas.drawRect(left, getHeight() - mLineHeight * 2, left + textWidth, getHeight() - mLineHeight, mLinePaint);
        }
    }
}
