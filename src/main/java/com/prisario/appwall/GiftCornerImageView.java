/*
 * Replaces ImageView's normal drawing with a rounded-corner copy of the drawable over a white
 * rounded backing, plus a colored "AD" label in the bottom-left corner. notifyChanged rebuilds the
 * shader and the label path whenever the size or drawable changes, so onDraw only paints cached
 * objects.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import lib.image.io.AppUtils;
import com.prisario.adv.AdStyleable;

public class GiftCornerImageView extends AppCompatImageView {
	private Paint mPaint;
	private Shader mShader;
	private static final String AD = "AD";
	private RectF mRoundRect;
	private int mCornerRadius;
	private RectF mAdRect;
	private Path mAdPath;

	public GiftCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, AdStyleable.GIFT_CORNER_IMAGE_VIEW);
			// Corner radius in pixels; 12 when the attribute is unset or no attributes are given.
			mCornerRadius = a.getDimensionPixelSize(0, 12);
			a.recycle();
		} else {
			mCornerRadius = 12;
		}
		mRoundRect = new RectF();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mAdPath = new Path();
		mAdRect = new RectF();
	}

	/**
	 * Renders the drawable stretched to exactly w by h, so under the shader the bitmap maps
	 * one-to-one onto view coordinates.
	 */
	private Bitmap getBitmap(Drawable drawable, int w, int h) {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bmp;
	}

	private void notifyChanged() {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is 0 and nothing is built; onSizeChanged calls this again once a
		// size exists.
		if (width > 0 && height > 0) {
			mRoundRect.set(0, 0, width, height);
			mRoundRect.inset(2, 2);
			Drawable drawable = getDrawable();
			if (drawable != null) {
				mShader = new BitmapShader(getBitmap(drawable, width, height), Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);
			} else {
				mShader = null;
			}
			// The label's height is a quarter of the view width, and its text size is one less
			// than that. E.g. a 200 px wide view gives a 50 px tall label whose width is the
			// measured "AD" plus radius plus 2; it is then shifted 2 px right and 2 px up to match
			// the inset.
			float adWidth = getWidth() * 0.25f;
			float adHeight = height;
			float round = mCornerRadius;
			mPaint.setTextSize(adWidth - 1);
			float textWidth = mPaint.measureText(AD) + round + 2;
			mAdRect.set(0, adHeight - adWidth, textWidth, adHeight);
			mAdRect.offset(2, -2);
			// Only the top-right and bottom-left corners of the "AD" label are rounded
			float[] radius = { 0, 0, round, round, 0, 0, round, round };
			mAdPath.reset();
			mAdPath.addRoundRect(mAdRect, radius, Path.Direction.CW);
			mAdPath.close();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The white fill goes first so transparent parts of the image show white. super.onDraw is
		// never called, so ImageView's own drawing of the drawable does not happen.
		mPaint.setShader(null);
		mPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(mRoundRect, mCornerRadius, mCornerRadius, mPaint);
		mPaint.setShader(mShader);
		canvas.drawRoundRect(mRoundRect, mCornerRadius, mCornerRadius, mPaint);
		mPaint.setShader(null);
		mPaint.setColor(0xfff8301d);
		canvas.drawPath(mAdPath, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawText(AD, mAdRect.centerX(), AppUtils.getCenteredTextBaseline(mPaint, mAdRect.centerY()), mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifyChanged();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		notifyChanged();
	}
}
