/*
 * Draws a tappable icon: an image centered in the view, with a square text badge at the image's
 * top-right corner showing the app count from AppWallManager. While attached to a window, the view
 * listens for the manager's data changes and rewrites the badge text on each one; detaching stops
 * this. A tap opens the app wall through the same manager. Drawing runs in a fixed order, image
 * then badge, because the badge is placed from the image rectangle that the first step computes.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import com.prisario.adv.AdStyleable;
import com.prisario.appwall.data.DataChangedListener;

public class AppWallView extends View implements DataChangedListener, OnClickListener {
	private Drawable imageDrawable;
	private String text;
	private Drawable textDrawable;

	private int textPadding;

	private Rect imageRect;
	private Rect parentRect;
	private Rect textBgRect;
	private Rect textRect;

	private TextPaint mPaint;
	private int imageLength;
	private int textMargin;

	public AppWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Styled attribute indices read below: 0 image, 1 image side length, 2 text, 3 badge
		// background, 4 badge margin, 5 badge padding, 6 text size (13 px when unset).
		TypedArray a = context.obtainStyledAttributes(attrs, AdStyleable.APP_WALL_VIEW);
		imageDrawable = a.getDrawable(0);
		textDrawable = a.getDrawable(3);
		int textSize = a.getDimensionPixelSize(6, 13);
		textPadding = a.getDimensionPixelSize(5, 0);
		imageLength = a.getDimensionPixelSize(1, 0);
		textMargin = a.getDimensionPixelSize(4, 0);
		text = a.getString(2);
		a.recycle();

		mPaint = new TextPaint();
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(textSize);

		textBgRect = new Rect();
		imageRect = new Rect();
		textRect = new Rect();
		parentRect = new Rect();
		setOnClickListener(this);
	}

	/**
	 * Shrinks rect to fit inside parent if needed, then moves it to parent's center; for parent
	 * (0,0,100,60) and a 40x80 rect, the height is clamped to 60 and the result is (30,0,70,60).
	 */
	private void centerRect(Rect rect, Rect parent) {
		int parentWidth = parent.right - parent.left;
		int parentHeight = parent.bottom - parent.top;
		int rectWidth = Math.min(parentWidth, rect.right - rect.left);
		int rectHeight = Math.min(parentHeight, rect.bottom - rect.top);
		int left = (parentWidth - rectWidth) / 2 + parent.left;
		int top = (parentHeight - rectHeight) / 2 + parent.top;
		rect.set(left, top, left + rectWidth, top + rectHeight);
	}

	private void drawableImage(Canvas canvas) {
		parentRect.set(0, 0, getWidth(), getHeight());

		// An image length of 0 means the drawable's intrinsic size; any other value makes the
		// image a square of that side.
		imageRect.set(0, 0, imageLength == 0 ? imageDrawable.getIntrinsicWidth() : imageLength,
				imageLength == 0 ? imageDrawable.getIntrinsicHeight() : imageLength);
		centerRect(imageRect, parentRect);
		imageDrawable.setBounds(imageRect);
		imageDrawable.draw(canvas);
	}

	private void drawableText(Canvas canvas) {
		mPaint.getTextBounds(text, 0, text.length(), textRect);
		// Square badge sized to the larger text dimension, placed at the image's top-right corner
		int textBackSize = 2 * textPadding + Math.max(Math.abs(textRect.right - textRect.left),
				Math.abs(textRect.bottom - textRect.top));
		// Example: 20x14 text bounds and padding 4 give a 28 px badge. With margin 2 and an image
		// rect whose right is 100 and top is 10, the badge is (70,12,98,40) and the text box is
		// centered to (74,19,94,33), whose bottom becomes the baseline.
		textBgRect.set(imageRect.right - textBackSize - textMargin, imageRect.top + textMargin,
				imageRect.right - textMargin, imageRect.top + textBackSize + textMargin);
		centerRect(textRect, textBgRect);
		textDrawable.setBounds(textBgRect);
		textDrawable.draw(canvas);
		canvas.drawText(text, textRect.left, textRect.bottom, mPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		// Refreshes the count once before registering, so the badge is current even if no change
		// event ever arrives.
		onDataChanged();
		AppWallManager.getInstance().registerDataChangedListener(this);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		AppWallManager.getInstance().openAppWall(getContext());
	}

	@Override
	public void onDataChanged() {
		setAppNum(AppWallManager.getInstance().getAppCount());
	}

	@Override
	protected void onDetachedFromWindow() {
		AppWallManager.getInstance().unregisterDataChangedListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Must run before drawableText, which reads the imageRect set here.
		drawableImage(canvas);
		drawableText(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// The preferred size is the image plus half the badge background; e.g. a 48 px image and a
		// 20 px badge give 58. Only AT_MOST caps this by the spec; EXACTLY and UNSPECIFIED both
		// take the spec size unchanged.
		int width = imageDrawable.getIntrinsicWidth() + textDrawable.getIntrinsicWidth() / 2;
		int height = imageDrawable.getIntrinsicHeight() + textDrawable.getIntrinsicHeight() / 2;
		int measuredWidth = widthSpecMode == MeasureSpec.AT_MOST ? Math.min(widthSpecSize, width) : widthSpecSize;
		int measuredHeight = heightSpecMode == MeasureSpec.AT_MOST ? Math.min(heightSpecSize, height) : heightSpecSize;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setAppNum(int num) {
		setText(String.valueOf(num));
	}

	public void setAppNum(String num) {
		if (num == null) {
			// A null count shows an empty badge rather than storing null.
			num = "";
		}
		setText(num);
	}

	public void setImageResource(int resId) {
		imageDrawable = getResources().getDrawable(resId);
		// postInvalidate lets these setters be called off the UI thread; the redraw happens later
		// on the UI thread.
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextBackgroundResource(int resId) {
		textDrawable = getResources().getDrawable(resId);
		postInvalidate();
	}
}
