/*
 * Draws a short white text, "7" until setText changes it, centred in a square whose side is the
 * text height at 8 dp plus 3 dp.
 */
package com.prisario.appwall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {
	private String text = "7";
	private Paint paint;
	private float textSize;

	public AppWallCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		textSize = dp2px(getContext(), 8);
	}

	/**
	 * Converts dp to pixels and truncates, so 8 dp at density 1.5 gives 12.
	 */
	public static int dp2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Returns centerY - descent + (bottom - top) / 2 as the baseline for text centred on centerY.
	 */
	public static float getTextBaseLine(Paint p, float centerY) {
		Paint.FontMetrics fm = p.getFontMetrics();
		float top = centerY - fm.descent;
		float halfHeight = (fm.bottom - fm.top) / 2;
		return top + halfHeight;
	}

	public static int getTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	// 绘制
	@Override
	protected void onDraw(Canvas canvas) {

		// Texts of two or more characters are drawn at 72% of the size, e.g. 16 px becomes 11.52
		// px.
		if (text != null && text.length() > 1) {
			paint.setTextSize(textSize * 0.72f);
			canvas.drawText(this.text, getWidth() / 2f,
					getTextBaseLine(paint, getHeight() / 2f) - 0.5f, paint);
		} else {
			paint.setTextSize(textSize);
			canvas.drawText(this.text, getWidth() / 2f - 0.5f,
					getTextBaseLine(paint, getHeight() / 2f) - 2, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 先测量文字高度 再根据文字高度来决定 view 的宽高
		paint.setTextSize(textSize);
		int textHeight = getTextHeight(paint);
		textHeight += dp2px(this.getContext(), 3);
		// The same exact spec is used for both width and height, ignoring the parent's specs, so
		// the view is always square.
		int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(textHeight,
				MeasureSpec.EXACTLY);
		super.onMeasure(mWidthMeasureSpec, mWidthMeasureSpec);
	}

	/**
	 * 设置显示的文字
	 * 
	 * @param num
	 *            要显示的个数
	 */
	public void setText(String num) {
		this.text = num;
		invalidate();
	}

}
