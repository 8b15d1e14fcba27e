/*
 * Loads the image named by the MOSAIC_PATH extra on a background thread, shows it in a DoodleView,
 * and lets the user paint over it with a pixelated copy of the image, a blurred copy, one of
 * thirteen tiled pattern drawables, or an eraser. Each brush is a DoodleColor built around a
 * bitmap, and MosaicPen passes that colour to the stroke paint. getLayoutId starts the load, and
 * bindView releases a latch so the view can be built once the controls are wired. Undo and redo
 * follow the stack counts, the seek bar sets stroke width, and a menu tap saves a JPEG whose path
 * is returned in the result intent.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.prisario.base.BaseActivity;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.utils.BitmapSaver;
import com.prisario.camera.utils.BlurHelper;
import com.prisario.camera.utils.StorageUtil;
import com.prisario.photoeditor.photoeditor.view.PenSizeView;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleStackListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleCanvas;
import com.prisario.photoeditor.photoeditor.view.doodle.api.DoodleItem;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import photo.filter.selfie.beauty.camera.R;

public class MosaicActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DoodleStackListener, DoodleListener {

    /**
     * Intent extra key used twice: it carries the input image path in and the saved file path back
     * out in the result.
     */
    public static final String MOSAIC_PATH = "MOSAIC_PATH";
    private View mMosaicUndoBtn;
    private View mMosaicRedoBtn;
    private ImageView mEraserView;
    private AppCompatSeekBar mPenSizeSb;
    private TextView mPenSizeText;
    /**
     * Built lazily and cached. Their bitmaps belong to this activity and are recycled in
     * onDestroy.
     */
    private DoodleColor mBlurColor, mMosaicColor;
    private BlurHelper mRsBlur;
    /**
     * True while a blur is being computed in the background, so repeated taps on the blur button
     * start only one job.
     */
    private boolean mBlurPending;
    private MosaicPen mMosaicPen;
    /**
     * The brush button that currently shows the check mark. It is re-applied when the eraser is
     * toggled off.
     */
    private View mCurrentSelectedView;
    private DoodleView mDoodleView;
    /**
     * Counted down by bindView. The image loader waits on it for up to 800 ms before building the
     * doodle view.
     */
    private CountDownLatch countDownLatch;
    private PenSizeView mPenSizeView;
    private FrameLayout mDoodleViewWrap;

    /**
     * Runs on a background thread from onClick; the caller sets the pen on the main thread.
     */
    private DoodleColor getBlurColor(int radius) {
        // The blur covers the whole current bitmap, so it is computed once and reused through
        // mBlurColor.
        return new DoodleColor(mRsBlur.blur(mDoodleView.getBitmap(), radius, 6));
    }

    /**
     * Builds the pixelation brush. The image is shrunk by 1/size with filtering off, and the
     * colour's matrix scales it back up by size, so each pixel of the small copy stands for a
     * size-by-size block of the image. With size 60, a 1024-pixel row shrinks to about 17 pixels.
     * MIRROR tiling fills any area past the edges. As a side effect, the view's pen is switched to
     * mMosaicPen.
     */
    private DoodleColor getMosaicColor(int mosaicSize) {
        int width = mDoodleView.getBitmap().getWidth();
        int height = mDoodleView.getBitmap().getHeight();
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Maps the on-screen block size to image pixels so blocks look the same size at any zoom;
        // e.g. a 1024px-wide bitmap on a 512px screen with mosaicSize 30 gives size 60. If the
        // bitmap is much narrower than the screen, size is kept at 1 so the 1/size scale below
        // stays finite.
        int size = Math.max(1, (int) ((width / (float) screenWidth) * mosaicSize));
        mDoodleView.setPen(mMosaicPen);
        Matrix matrix = new Matrix();
        float scale = 1 / (float) size;
        matrix.setScale(scale, scale);
        Bitmap tmpBmp = Bitmap.createBitmap(mDoodleView.getBitmap(), 0, 0, width, height, matrix, false);
        matrix.reset();
        matrix.setScale(size, size);
        DoodleColor bitmapColor = new DoodleColor(tmpBmp, matrix, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        bitmapColor.setScale(size);
        return bitmapColor;
    }

    /**
     * Decodes a pattern drawable as ARGB_8888 and repeats it. bitmapScale is image width over
     * screen width, capped at 1, and the matrix scales the tile by its inverse. Example: a
     * 540-pixel-wide image on a 1080-pixel screen gives 0.5, so the tile is drawn twice as large
     * in image pixels and looks its natural size on screen. A 1024-pixel image on a 720-pixel
     * screen is capped to 1 and keeps the tile at native size. Each call decodes a new bitmap and
     * sets mMosaicPen.
     */
    private DoodleColor getTileColor(int drawableId) {
        mDoodleView.setPen(mMosaicPen);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableId, options);
        Matrix matrix = new Matrix();
        float bitmapScale = (float) mDoodleView.getBitmap().getWidth() / DisplayUtils.getScreenWidth(this);
        if (bitmapScale > 1) {
            bitmapScale = 1;
        }
        float scale = 1 / bitmapScale;
        matrix.setScale(scale, scale);
        DoodleColor bitmapColor = new DoodleColor(bitmap, matrix, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapColor.setScale(bitmapScale);
        return bitmapColor;
    }

    /**
     * Runs on the main thread. It relies on bindView having run: mosaic_view_wrap must be in the
     * layout, and onCanvasReady reads mPenSizeSb.
     */
    private void initDoodleView(Bitmap bitmap) {
        mDoodleView = new DoodleView(this, bitmap, true, this, null);
        mDoodleView.setOnStackChangedListener(this);
        DoodleTouchDetector touchDetector = new DoodleTouchDetector(this, new DoodleOnTouchGestureListener(mDoodleView, null));
        mDoodleView.setDefaultTouchDetector(touchDetector);
        mMosaicPen = new MosaicPen();
        mDoodleView.setPen(mMosaicPen);
        mDoodleView.setShape(DoodleShape.HAND_WRITE);
        mDoodleViewWrap = (FrameLayout) findViewById(R.id.mosaic_view_wrap);
        mDoodleViewWrap.addView(mDoodleView);
        // The default brush is the block-30 mosaic, which matches mosaic_btn0, the button bindView
        // preselects.
        mMosaicColor = getMosaicColor(30);
        mDoodleView.setColor(mMosaicColor);
    }

    /**
     * Moves the check mark from the old brush button to the new one and clears the eraser state.
     * Every brush button must be an ImageView for the casts to hold.
     */
    private void onClickSelectedView(View view) {
        setViewSelected((ImageView) mCurrentSelectedView, false);
        mCurrentSelectedView = view;
        setViewSelected((ImageView) view, true);
        mEraserView.setSelected(false);
    }

    /**
     * Selection is shown by swapping in a check-mark drawable, not by the view's selected state.
     * Deselecting clears the image entirely.
     */
    private void setViewSelected(ImageView view, boolean selected) {
        if (selected) {
            view.setImageResource(R.drawable.vector_photo_editor_check);
        } else {
            view.setImageDrawable(null);
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Counting down before the views are wired still works. The loader posts initDoodleView to
        // the main thread, and that cannot run until bindView returns.
        countDownLatch.countDown();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPenSizeText = (TextView) findViewById(R.id.pen_size_text);
        mPenSizeSb = (AppCompatSeekBar) findViewById(R.id.pen_size_seek_bar);
        mPenSizeSb.setOnSeekBarChangeListener(this);
        mEraserView = (ImageView) findViewById(R.id.mosaic_eraser);
        mEraserView.setOnClickListener(this);
        // Preselected to match the mosaic colour that initDoodleView applies by default.
        View mosaicBtn0 = findViewById(R.id.mosaic_btn0);
        mosaicBtn0.setOnClickListener(this);
        mCurrentSelectedView = mosaicBtn0;
        setViewSelected((ImageView) mCurrentSelectedView, true);
        findViewById(R.id.mosaic_btn1).setOnClickListener(this);
        findViewById(R.id.mosaic_btn2).setOnClickListener(this);
        findViewById(R.id.mosaic_btn3).setOnClickListener(this);
        findViewById(R.id.mosaic_btn4).setOnClickListener(this);
        findViewById(R.id.mosaic_btn5).setOnClickListener(this);
        findViewById(R.id.mosaic_btn6).setOnClickListener(this);
        findViewById(R.id.mosaic_btn7).setOnClickListener(this);
        findViewById(R.id.mosaic_btn8).setOnClickListener(this);
        findViewById(R.id.mosaic_btn9).setOnClickListener(this);
        findViewById(R.id.mosaic_btn10).setOnClickListener(this);
        findViewById(R.id.mosaic_btn11).setOnClickListener(this);
        findViewById(R.id.mosaic_btn12).setOnClickListener(this);
        findViewById(R.id.mosaic_btn13).setOnClickListener(this);
        findViewById(R.id.mosaic_btn14).setOnClickListener(this);
        // Undo and redo start dimmed and disabled, and onStackChanged turns them on as strokes are
        // added.
        mMosaicUndoBtn = findViewById(R.id.mosaic_undo_btn);
        mMosaicUndoBtn.setOnClickListener(this);
        mMosaicUndoBtn.setAlpha(0.4f);
        mMosaicUndoBtn.setEnabled(false);
        mMosaicRedoBtn = findViewById(R.id.mosaic_redo_btn);
        mMosaicRedoBtn.setOnClickListener(this);
        mMosaicRedoBtn.setAlpha(0.4f);
        mMosaicRedoBtn.setEnabled(false);
    }

    /**
     * Maps seek bar progress to stroke width in the view's units as (progress + 20) / 2 times the
     * unit size. Progress 0 gives 10 units and progress 40 gives 30 units. mDoodleView must
     * already exist.
     */
    public float calculatePenSize(int progress) {
        return ((progress + 20) / 2f) * mDoodleView.getUnitSize();
    }

    @Override
    protected int getLayoutId() {
        // The latch has to exist before bindView counts it down, so it is created here alongside
        // the load.
        countDownLatch = new CountDownLatch(1);
        ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // override caps the decode at 1024 by 1024, which bounds the size of every
                    // brush bitmap derived from it. submit().get() blocks this background thread
                    // until Glide finishes.
                    final Bitmap bitmap =
                            Glide.with(MosaicActivity.this).asBitmap()
                                    .load(getIntent().getStringExtra(MOSAIC_PATH)).override(1024, 1024).submit().get();
                    // Wait briefly for bindView before building the doodle view
                    countDownLatch.await(800, TimeUnit.MILLISECONDS);
                    // Checked both before posting and inside the posted runnable, because the
                    // activity can be destroyed while the runnable waits in the queue.
                    if (!isDestroyed()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                // Created on the main thread, before the doodle view exists, so
                                // the blur pen can use it later and onDestroy releases it.
                                mRsBlur = new BlurHelper(MosaicActivity.this);
                                initDoodleView(bitmap);
                            }
                        });
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    // Without a picture there is nothing to paint on, so the screen closes itself,
                    // as the crop screen does.
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        return R.layout.activity_mosaic;
    }

    /**
     * The name is unique per millisecond. The Mosaic directory is created if missing, and the
     * mkdirs result is not checked. The file receives JPEG data despite its .tmp suffix.
     */
    protected File getOutputFile() {
        String filename = "Mosaic" + System.currentTimeMillis() + ".tmp";
        File dir = StorageUtil.getDir("Mosaic");
        File file = new File(dir, filename);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the image has loaded are ignored.
        if (mDoodleView == null) {
            return;
        }
        DoodleColor bitmapColor = null;
        int msgId = v.getId();
        if (msgId == R.id.mosaic_eraser) {
            // Turning the eraser off re-runs onClick on the last brush button, which reapplies
            // that brush's colour and check mark.
            if (mEraserView.isSelected()) {
                mEraserView.setSelected(false);
                onClick(mCurrentSelectedView);
            } else {
                mEraserView.setSelected(true);
                mDoodleView.setPen(DoodlePen.ERASER);
                setViewSelected((ImageView) mCurrentSelectedView, false);
            }
        } else {
            if (msgId == R.id.mosaic_btn0) {
                if (mMosaicColor == null) {
                    mMosaicColor = getMosaicColor(30);
                }
                mDoodleView.setPen(DoodlePen.BRUSH);
                bitmapColor = mMosaicColor;
            } else if (msgId == R.id.mosaic_btn1) {
                mDoodleView.setPen(DoodlePen.BRUSH);
                onClickSelectedView(v);
                // If a blur is already pending, this tap changes nothing more, and the posted
                // runnable applies the colour when it is ready. A cached blur is applied at once.
                if (mBlurColor == null && !mBlurPending) {
                    mBlurPending = true;
                    ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final DoodleColor blurColor = getBlurColor(5);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBlurColor = blurColor;
                                    mBlurPending = false;
                                    mDoodleView.setPen(mMosaicPen);
                                    mDoodleView.setColor(mBlurColor);
                                }
                            });
                        }
                    });
                } else if (mBlurColor != null) {
                    mDoodleView.setColor(mBlurColor);
                }
                // Returns early because the check mark was already moved above, before the
                // background job.
                return;
            } else if (msgId == R.id.mosaic_btn2) {
                // Each tile tap decodes a fresh bitmap through getTileColor; tile colours are not
                // cached.
                bitmapColor = getTileColor(R.drawable.mosaic_flower1);
            } else if (msgId == R.id.mosaic_btn3) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower2);
            } else if (msgId == R.id.mosaic_btn4) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower3);
            } else if (msgId == R.id.mosaic_btn5) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower4);
            } else if (msgId == R.id.mosaic_btn6) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower5);
            } else if (msgId == R.id.mosaic_btn7) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower6);
            } else if (msgId == R.id.mosaic_btn8) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower7);
            } else if (msgId == R.id.mosaic_btn9) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower8);
            } else if (msgId == R.id.mosaic_btn10) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower9);
            } else if (msgId == R.id.mosaic_btn11) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower10);
            } else if (msgId == R.id.mosaic_btn12) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower11);
            } else if (msgId == R.id.mosaic_btn13) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower12);
            } else if (msgId == R.id.mosaic_btn14) {
                bitmapColor = getTileColor(R.drawable.mosaic_flower13);
            } else if (msgId == R.id.mosaic_undo_btn) {
                mDoodleView.undo();
                return;
            } else if (msgId == R.id.mosaic_redo_btn) {
                mDoodleView.redo();
                return;
            } else {
                return;
            }
            // Reached only by mosaic_btn0 and the tile buttons. The colour is applied first, then
            // the check mark moves.
            mDoodleView.setColor(bitmapColor);
            onClickSelectedView(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_edit_main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The isRecycled guard keeps a bitmap from being recycled twice.
        if (mMosaicColor != null && !mMosaicColor.getBitmap().isRecycled()) {
            mMosaicColor.getBitmap().recycle();
            mMosaicColor = null;
        }
        if (mBlurColor != null && !mBlurColor.getBitmap().isRecycled()) {
            mBlurColor.getBitmap().recycle();
            mBlurColor = null;
        }
        // Still null if the image never finished loading, in which case there is nothing to
        // release.
        if (mRsBlur != null) {
            mRsBlur.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once the image has loaded, every menu item triggers a save; the result arrives in onSaved.
        if (mDoodleView == null) {
            return true;
        }
        mDoodleView.save();
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // mPenSizeView exists only after the first drag starts, so earlier progress changes do not
        // update the label either.
        if (mDoodleView != null && mPenSizeView != null) {
            // Programmatic progress changes update only the label, not the stroke size.
            if (fromUser) {
                float penSize = calculatePenSize(progress);
                // The preview circle's radius is half the stroke width, so it shows the true
                // stroke diameter.
                mPenSizeView.setRadius(penSize / 2);
                mDoodleView.setSize(penSize);
            }
            mPenSizeText.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mDoodleView == null) {
            return;
        }
        // Created once and sized for progress max + 10, which is ((max + 30) / 2) units wide. That
        // leaves room for the largest preview circle.
        if (mPenSizeView == null) {
            mPenSizeView = new PenSizeView(this);
            int penSize = (int) calculatePenSize(mPenSizeSb.getMax() + 10);
            mPenSizeView.setLayoutParams(new FrameLayout.LayoutParams(penSize, penSize, Gravity.CENTER));
        }
        // Added at each drag start and removed in onStopTrackingTouch, so the preview is visible
        // only while dragging.
        mDoodleViewWrap.addView(mPenSizeView);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mDoodleViewWrap != null) {
            mDoodleViewWrap.removeView(mPenSizeView);
        }
    }

    @Override
    public void onStackChanged(int undoCount, int redoCount) {
        // Each button is fully opaque and enabled only when its stack holds at least one step.
        mMosaicUndoBtn.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
        mMosaicUndoBtn.setEnabled(undoCount > 0);
        mMosaicRedoBtn.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
        mMosaicRedoBtn.setEnabled(redoCount > 0);
    }

    @Override
    public void onCanvasReady(DoodleCanvas doodleOptions) {
        // The first stroke width matches the seek bar's current progress rather than a fixed
        // default.
        doodleOptions.setSize(calculatePenSize(mPenSizeSb.getProgress()));
    }

    @Override
    public void onDoodleSaved(final DoodleCanvas doodleOptions, final Bitmap bitmap, Runnable callback) {
        // JPEG encoding and the file write run off the main thread. Only the result intent and the
        // finish are posted back.
        ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final File outputFile = getOutputFile();
                BitmapSaver.save(bitmap, outputFile, Bitmap.CompressFormat.JPEG, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller reads the saved path under the same MOSAIC_PATH key it used
                        // to pass the input.
                        Intent data = new Intent();
                        data.putExtra(MOSAIC_PATH, outputFile.getAbsolutePath());
                        MosaicActivity.this.setResult(Activity.RESULT_OK, data);
                        AndroidUtil.end(MosaicActivity.this);
                    }
                });
            }
        });
    }

    /**
     * A do-nothing pen set while a bitmap color is being chosen; the chosen DoodleColor does the
     * drawing.
     */
    private class MosaicPen implements com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen {

        @Override
        public com.prisario.photoeditor.photoeditor.view.doodle.api.DoodlePen copy() {
            // The pen holds no state of its own, so one instance is shared instead of copied.
            return this;
        }

        @Override
        public void draw(Canvas canvas, DoodleCanvas doodleOptions) {
            // The mosaic pen draws no preview of its own
        }

        /**
         * Casts the stroke's colour to DoodleColor and lets it configure the paint. Every colour
         * this screen sets on the view is a DoodleColor.
         */
        @Override
        public void applyTo(DoodleItem item, Paint paint) {
            // The stroke paints with the chosen bitmap colour
            ((DoodleColor) item.getColor()).config(paint);
        }
    }
}
