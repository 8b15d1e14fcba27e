/*
 * Draws one bitmap as two, three or four tiles, side by side or in a 2×2 grid, each tile
 * optionally flipped, inside a square view, with an optional overlay bitmap drawn over everything.
 * A caller passes the image to initBitmap and then a MirrorEntity to setMirrorEntity, which stores
 * the tile count, orientation, rotation and flip types and calls init. init computes the tile
 * size, rescales the image, centres a shared crop rect and lays out one destination rect per tile
 * around the view centre. onDraw draws that crop into every tile, and dragging pans the crop
 * within the image.
 */
package com.prisario.camera.view.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.camera.view.mirror.model.MirrorEntity;
import com.prisario.camera.view.mirror.util.BitmapScaler;

public class MirrorView extends View {

	/**
	 * Flip types read per tile by drawImage; any value other than 1 to 3 draws the tile unflipped.
	 */
	private static final int TYPE_DEFAULT = 0;
	private static final int TYPE_HORIZONTAL = 1;
	private static final int TYPE_VERTICAL = 2;
	private static final int TYPE_HORIZONTAL_VERTICAL = 3;

	/**
	 * originBitmap is the scaled copy that onDraw draws; sourceBitmap keeps the bitmap given to
	 * initBitmap.
	 */
	private Bitmap originBitmap;
	private Bitmap sourceBitmap;

	private int oneImageType;
	private int twoImageType;
	private int threeImageType;
	private int fourImageType;

	private Bitmap overBitmap;
	private float rotateDegree;

	private Paint paint;

	private int viewWidth;
	private int viewHeight;

	private int imageNumber;
	private int imageWidth;
	private int imageHeight;
	/**
	 * Size of one tile in view pixels, which is also the size of the crop taken from originBitmap.
	 */
	private int showImageWidth;
	private int showImageHeight;

	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;
	private int orientation;

	private Rect oneDrawRect;
	private Rect twoDrawRect;
	private Rect threeDrawRect;
	private Rect fourDrawRect;

	/**
	 * Crop region of originBitmap shared by every tile, so all copies show the same part of the
	 * image.
	 */
	private Rect showImageRect;
	private PointF lastClickPoint = new PointF();

	public MirrorView(Context context) {
		this(context, null);
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		showImageRect = new Rect();
		oneDrawRect = new Rect();
		twoDrawRect = new Rect();
		threeDrawRect = new Rect();
		fourDrawRect = new Rect();

		paint = new Paint();
		paint.setFilterBitmap(true);
	}

	/**
	 * Renders the whole view, overlay included, into a new bitmap; note the height-before-width
	 * parameter order. The scale maps view-sized drawing onto the target, e.g. a 500 px view
	 * rendered at 1000 px needs scale 2.
	 */
	public Bitmap createBitmap(float scaleX, float scaleY, int height, int width) {
		Bitmap overlapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlapBitmap);
		canvas.scale(scaleX, scaleY);
		draw(canvas);
		return overlapBitmap;
	}

	public void initBitmap(Bitmap orginBitmap) {
		this.originBitmap = orginBitmap;
		this.sourceBitmap = orginBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square of the smaller measured side, e.g. 1080×1500 becomes 1080×1080.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
		super.onMeasure(MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Moving the origin to the view centre matches the centre-based tile rects from init and
		// makes the rotation pivot on the centre. The overlay is drawn after restore, so it is
		// never rotated.
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.rotate(rotateDegree, 0, 0);
		if (imageNumber == 2) {
			float x = 0;
			float y = 0;
			if (orientation == HORIZONTAL) {
				// Each x/y passed to drawImage is the centre of that tile's rect, e.g. for two
				// horizontal tiles oneDrawRect spans -showImageWidth..0, centred at
				// -showImageWidth/2, so a flip keeps the image inside its own tile.
				x = -showImageWidth / 2f;
			} else {
				y = -showImageHeight / 2f;
			}
			drawImage(canvas, oneImageType, x, y, originBitmap, showImageRect, oneDrawRect);
			x = 0;
			y = 0;
			if (orientation == HORIZONTAL) {
				x = showImageWidth / 2f;
			} else {
				y = showImageHeight / 2f;
			}
			drawImage(canvas, twoImageType, x, y, originBitmap, showImageRect, twoDrawRect);
		} else if (imageNumber == 3) {
			float x = 0;
			float y = 0;
			if (orientation == HORIZONTAL) {
				x = -showImageWidth;
			} else {
				y = -showImageHeight;
			}
			drawImage(canvas, oneImageType, x, y, originBitmap, showImageRect, oneDrawRect);
			
			x = 0;
			y = 0;
			drawImage(canvas, twoImageType, x, y, originBitmap, showImageRect, twoDrawRect);

			x = 0;
			y = 0;
			if (orientation == HORIZONTAL) {
				x = showImageWidth;
			} else {
				y = showImageHeight;
			}
			drawImage(canvas, threeImageType, x, y, originBitmap, showImageRect, threeDrawRect);
		} else if (imageNumber == 4) {
			float x = 0;
			float y = 0;
			if (orientation == HORIZONTAL) {
				x = -showImageWidth / 2f * 3;
			} else {
				x = -showImageWidth / 2f;
				y = -showImageHeight / 2f;
			}
			drawImage(canvas, oneImageType, x, y, originBitmap, showImageRect, oneDrawRect);

			x = 0;
			y = 0;
			if (orientation == HORIZONTAL) {
				x = -showImageWidth / 2f;
			} else {
				x = showImageWidth / 2f;
				y = -showImageHeight / 2f;
			}
			drawImage(canvas, twoImageType, x, y, originBitmap, showImageRect, twoDrawRect);

			x = 0;
			y = 0;
			if (orientation == HORIZONTAL) {
				x = showImageWidth / 2f;
			} else {
				x = -showImageWidth / 2f;
				y = showImageHeight / 2f;
			}
			drawImage(canvas, threeImageType, x, y, originBitmap, showImageRect, threeDrawRect);

			x = 0;
			y = 0;
			if (orientation == HORIZONTAL) {
				x = showImageWidth / 2f * 3;
			} else {
				x = showImageWidth / 2f;
				y = showImageHeight / 2f;
			}
			drawImage(canvas, fourImageType, x, y, originBitmap, showImageRect, fourDrawRect);

		}
		canvas.restore();

		if (overBitmap != null) {
			canvas.drawBitmap(overBitmap, 0, 0, paint);
		}
	}

	/**
	 * Flips are done by scaling around the tile centre (x, y); only the flip branches save and
	 * restore the canvas, while the unflipped branch draws and returns at once.
	 */
	private void drawImage(Canvas canvas, int type, float x, float y, Bitmap bitmap, Rect showImageRect2, Rect drawRect) {
		if (type == TYPE_HORIZONTAL) {
			canvas.save();
			canvas.scale(-1, 1, x, y);
		} else if (type == TYPE_VERTICAL) {
			canvas.save();
			canvas.scale(1, -1, x, y);
		} else if (type == TYPE_HORIZONTAL_VERTICAL) {
			canvas.save();
			canvas.scale(-1, -1, x, y);
		} else {
			canvas.drawBitmap(bitmap, showImageRect2, drawRect, paint);
			return;
		}
		canvas.drawBitmap(bitmap, showImageRect2, drawRect, paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastClickPoint.x = event.getX();
			lastClickPoint.y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float disX = event.getX() - lastClickPoint.x;
			float disY = event.getY() - lastClickPoint.y;

			lastClickPoint.x = event.getX();
			lastClickPoint.y = event.getY();

			// No panning when the crop already spans the whole image in both directions.
			if (showImageRect.left <= 0 && showImageRect.right >= imageWidth && showImageRect.top <= 0 && showImageRect.bottom >= imageHeight) {
				break;
			}

			// The crop moves opposite to the finger, so the shown content follows the drag.
			showImageRect.offset((int) -disX, (int) -disY);
			checkShowImageRect();
			invalidate();
			break;
		}

		return true;
	}

	/**
	 * Clamps the crop inside the image while keeping it showImageWidth by showImageHeight. With
	 * imageWidth 800 and showImageWidth 500, left -30 becomes 0..500 and right 820 becomes
	 * 300..800.
	 */
	private void checkShowImageRect() {
		if (showImageRect.left < 0) {
			showImageRect.left = 0;
			showImageRect.right = showImageWidth;
		}
		if (showImageRect.right > imageWidth) {
			showImageRect.right = imageWidth;
			showImageRect.left = imageWidth - showImageWidth;
		}

		if (showImageRect.top < 0) {
			showImageRect.top = 0;
			showImageRect.bottom = showImageHeight;
		}

		if (showImageRect.bottom > imageHeight) {
			showImageRect.bottom = imageHeight;
			showImageRect.top = imageHeight - showImageHeight;
		}
	}

	private void init() {
		if (orientation == HORIZONTAL) {
			// Horizontal splits the width by the tile count; vertical stacks tiles, except four,
			// which forms a 2×2 grid. For a 1000 px view: horizontal 4 gives 250×1000, vertical 4
			// gives 500×500, vertical 3 gives 1000×333.
			showImageWidth = viewWidth / imageNumber;
			showImageHeight = viewHeight;
		} else {
			showImageWidth = viewWidth / (imageNumber == 4 ? 2 : 1);
			showImageHeight = viewHeight / (imageNumber == 4 ? 2 : imageNumber);
		}
		// The field is replaced by a scaled copy of the bitmap passed to initBitmap, so each
		// later setMirrorEntity scales from that bitmap again.
		originBitmap = BitmapScaler.scale(sourceBitmap, showImageWidth, showImageHeight);
		imageWidth = originBitmap.getWidth();
		imageHeight = originBitmap.getHeight();

		// A wider-than-tile image is cropped to tile width, centred, at full height; otherwise to
		// full width and tile height, centred vertically. For an 800×500 image and a 500×500 tile:
		// 1.6 > 1, so left 150, right 650, top 0, bottom 500.
		if (imageWidth / (float) imageHeight > showImageWidth / (float) showImageHeight) {
			showImageRect.left = imageWidth / 2 - showImageWidth / 2;
			showImageRect.right = showImageRect.left + showImageWidth;
			showImageRect.top = 0;
			showImageRect.bottom = imageHeight;
		} else {
			showImageRect.left = 0;
			showImageRect.right = imageWidth;
			showImageRect.top = imageHeight / 2 - showImageHeight / 2;
			showImageRect.bottom = showImageRect.top + showImageHeight;
		}

		// Half the tile size, used to centre the odd middle tile and the two-tile layouts on the
		// origin.
		int x = showImageWidth / 2;
		int y = showImageHeight / 2;
		if (imageNumber == 2) {
			if (orientation == HORIZONTAL) {
				oneDrawRect.set(-showImageWidth, -y, 0, y);
				twoDrawRect.set(0, -y, showImageWidth, y);
			} else {
				oneDrawRect.set(-x, -showImageHeight, x, 0);
				twoDrawRect.set(-x, 0, x, showImageHeight);
			}
		} else if (imageNumber == 3) {
			if (orientation == HORIZONTAL) {
				oneDrawRect.set(-showImageWidth - x, -y, -x, y);
				twoDrawRect.set(-x, -y, x, y);
				threeDrawRect.set(x, -y, showImageWidth + x, y);
			} else {
				oneDrawRect.set(-x, -showImageHeight - y, x, -y);
				twoDrawRect.set(-x, -y, x, y);
				threeDrawRect.set(-x, y, x, showImageHeight + y);
			}
		} else {
			if (orientation == HORIZONTAL) {
				oneDrawRect.set(-showImageWidth * 2, -y, -showImageWidth, y);
				twoDrawRect.set(-showImageWidth, -y, 0, y);
				threeDrawRect.set(0, -y, showImageWidth, y);
				fourDrawRect.set(showImageWidth, -y, showImageWidth * 2, y);
			} else {
				oneDrawRect.set(-showImageWidth, -showImageHeight, 0, 0);
				twoDrawRect.set(0, -showImageHeight, showImageWidth, 0);
				threeDrawRect.set(-showImageWidth, 0, 0, showImageHeight);
				fourDrawRect.set(0, 0, showImageWidth, showImageHeight);
			}
		}
		invalidate();
	}

	public void setMirrorEntity(Bitmap overlapBitmap, MirrorEntity mirrorEntity) {
		// The overlay is scaled to the full view size, and passing null clears any earlier
		// overlay.
		this.overBitmap = null;
		if (overlapBitmap != null) {
			this.overBitmap = BitmapScaler.scale(overlapBitmap, viewWidth, viewHeight);
		}
		imageNumber = mirrorEntity.getImageNumber();
		orientation = mirrorEntity.getOrientation();
		rotateDegree = mirrorEntity.getRotateDegree();
		
		oneImageType = mirrorEntity.getOneImageType();
		twoImageType = mirrorEntity.getTwoImageType();
		threeImageType = mirrorEntity.getThreeImageType();
		fourImageType = mirrorEntity.getFourImageType();
		
		// init divides the view size from onSizeChanged and scales sourceBitmap, so this call
		// needs both a layout pass and initBitmap first.
		init();
	}
}
