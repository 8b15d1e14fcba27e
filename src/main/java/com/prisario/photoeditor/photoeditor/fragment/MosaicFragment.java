/*
 * Lets the user paint pixelation, blur or a tiled pattern onto the activity's current bitmap,
 * which is wrapped in a DoodleView that holds the strokes. Each tool button swaps the pen and the
 * DoodleColor that strokes are filled with. Pixelation fills from a shrunk copy of the image drawn
 * back up through a shader matrix, patterns repeat a drawable resource, and blur comes from a
 * RenderScript pass over a shrunk copy. onCreateView must run before any other handler, because
 * they all use the DoodleView, mMosaicPen and the undo/redo buttons it sets up. The seek bar sets
 * the brush size through calculatePenSize and shows a preview circle while dragged, and the
 * undo/redo buttons follow the counts that DoodleView reports.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.prisario.camera.gallery.util.thread.ThreadPools;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.view.PenSizeView;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleColor;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleOnTouchGestureListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodlePen;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleShape;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleStackListener;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleTouchDetector;
import com.prisario.photoeditor.photoeditor.view.doodle.DoodleView;
import com.lb.library.DisplayUtils;

import photo.filter.selfie.beauty.camera.R;

public class MosaicFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, DoodleStackListener, SeekBar.OnSeekBarChangeListener {
    PhotoEditorActivity mActivity;
    DoodleView mDoodleView;
    /**
     * Its bitmap is recycled in onDestroy if it is set and not already recycled.
     */
    DoodleColor mBlurColor;
    AppCompatSeekBar mPenSizeSb;
    /**
     * Created in onCreateView and set again as a side effect of getMosaicColor and getTileColor.
     */
    MosaicPen mMosaicPen;
    /**
     * Pixelation fill built with a mosaic size of 30; mosaic_btn0 reuses it unless it is null, and
     * onDestroy recycles its bitmap.
     */
    private DoodleColor mMosaicColor;

    /**
     * The tool button that currently shows the selected marker; onCreateView starts it at
     * mosaic_btn0, so it is non-null from then on.
     */
    private View mCurrentSelectedView;
    private View mMosaicUndoBtn;
    private View mMosaicRedoBtn;

    private PenSizeView mPenSizeView;
    private FrameLayout mDoodleViewWrap;

    /**
     * The bitmap is shrunk to a sixth, blurred with radius power, then scaled up by 6, so the blur
     * spreads six times wider on the full image than the radius alone would. For example, 1200x900
     * becomes 200x150, is blurred, and becomes 1200x900 again. Bitmaps with a side of 10 px or
     * less are blurred at full size. If RenderScript throws, the trace is printed and the result
     * is the resized copy without blur.
     */
    final DoodleColor getBlurColor(final int power) {
        Bitmap bitmap = this.mDoodleView.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        if(width > 10 && height > 10) {
            m.postScale(0.16666667F, 0.16666667F);
        }

        Bitmap inputBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blurScript = null;

        try {
            rs = RenderScript.create(this.mActivity);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, inputBmp, Allocation.MipmapControl.MIPMAP_NONE, 1);
            output = Allocation.createTyped(rs, input.getType());
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(input);
            blurScript.setRadius((float)power);
            blurScript.forEach(output);
            // Writes the blurred pixels back over the shrunk copy, so the upscale below reads the
            // blurred result.
            output.copyTo(inputBmp);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the RenderScript objects whether or not the blur
            // succeeded.
            if (rs != null) {
                rs.destroy();
            }

            if (input != null) {
                input.destroy();
            }

            if (output != null) {
                output.destroy();
            }

            if (blurScript != null) {
                blurScript.destroy();
            }

        }

        // Reusing the matrix needs a reset, or the 6x scale would stack on the 1/6 scale. For
        // small bitmaps the matrix stays identity, matching the unscaled input.
        m.reset();
        if(width > 10 && height > 10) {
            m.postScale(6.0F, 6.0F);
        }
        Bitmap blurredBmp = Bitmap.createBitmap(inputBmp, 0, 0, inputBmp.getWidth(), inputBmp.getHeight(), m, false);
        return new DoodleColor(blurredBmp);
    }

    /**
     * Cell size in bitmap pixels is mosaicSize scaled by bitmap width over screen width, and never
     * below 1. Example: a 2160 px wide bitmap on a 1080 px screen gives scaleUnit 2, so a
     * mosaicSize of 30 gives 60. The bitmap is shrunk by 1/60 with filtering off, then the shader
     * matrix scales it back by 60, so each kept pixel covers a hard-edged 60x60 block.
     */
    private DoodleColor getMosaicColor(int mosaicSize) {
        Bitmap bitmap = this.mDoodleView.getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        //get scale
        int size = 1;
        // A bitmap of 10 px or less on a side keeps size 1, which means no pixelation.
        if(w > 10 && h > 10) {
            float maxWidth = (float)w;
            float scaleUnit = maxWidth / (float) DisplayUtils.getScreenWidth(this.mActivity);
            size = Math.max(1, (int)((float)mosaicSize * scaleUnit));
        }

        // Also sets the mosaic pen; onClick for mosaic_btn0 replaces it with BRUSH afterwards.
        this.mDoodleView.setPen(this.mMosaicPen);
        Matrix m = new Matrix();
        m.setScale(1.0F / (float)size, 1.0F / (float)size);
        Bitmap srcBmp = Bitmap.createBitmap(this.mDoodleView.getBitmap(), 0, 0, w, h, m, false);
        m.reset();
        m.setScale((float)size, (float)size);
        // MIRROR tiling fills any area past the scaled-up copy's edges.
        DoodleColor doodleColor = new DoodleColor(srcBmp, m, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        doodleColor.setScale((float)size);
        return doodleColor;
    }

    /**
     * Tile scale is bitmap width over screen width, capped at 1, and the shader draws the pattern
     * scaled by its inverse. Example: a 540 px bitmap on a 1080 px screen gives 0.5, so the tiles
     * are scaled by 2. Bitmaps at least as wide as the screen use the pattern at its decoded size.
     * REPEAT tiling fills the whole stroke.
     */
    private DoodleColor getTileColor(int resId) {
        this.mDoodleView.setPen(this.mMosaicPen);
        float scale = (float)this.mDoodleView.getBitmap().getWidth() / (float)DisplayUtils.getScreenWidth(this.mActivity);
        if(scale > 1.0F) {
            scale = 1.0F;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap srcBitmap = BitmapFactory.decodeResource(this.mActivity.getResources(), resId, opts);
        Matrix m = new Matrix();
        m.setScale(1.0F / scale, 1.0F / scale);
        DoodleColor doodleColor = new DoodleColor(srcBitmap, m, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        doodleColor.setScale(scale);
        return doodleColor;
    }

    /**
     * The old button's marker is cleared before v is marked, so only one button shows the
     * selection.
     */
    private void onClickSelectedView(View v) {
        this.setViewSelected((ImageView) this.mCurrentSelectedView, false);
        this.mCurrentSelectedView = v;
        this.setViewSelected((ImageView)v, true);
    }

    /**
     * The eraser icon changes tint between blue and white, while the other buttons show a check
     * drawable or nothing.
     */
    private void setViewSelected(ImageView v, boolean selected) {
        if(v.getId() == R.id.mosaic_eraser) {
            v.setColorFilter(selected ? mActivity.getResources().getColor(R.color.this_blue) : Color.WHITE);
        } else if(selected) {
            v.setImageResource(R.drawable.vector_check);
        } else {
            v.setImageDrawable(null);
        }
    }

    /**
     * Offsets progress by 20 and halves it, in DoodleView unit sizes. For example, progress 0
     * gives 10 units and progress 80 gives 50 units.
     */
    public float calculatePenSize(int progress) {
        progress += 20;
        return this.mDoodleView.getUnitSize() * ((float)progress / 2.0F);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a PhotoEditorActivity makes this cast throw ClassCastException.
        mActivity = (PhotoEditorActivity) context;
    }

    /**
     * Tool buttons change pen or colour and then move the selection marker at the end of the
     * method. Cancel, ok, undo, redo and mosaic_btn1 return early, so the marker stays where it
     * was.
     */
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.mosaic_btn0) {
            // The cached colour is rebuilt only after onDestroy has set it to null.
            if(this.mMosaicColor == null) {
                this.mMosaicColor = this.getMosaicColor(30);
            }

            this.mDoodleView.setPen(DoodlePen.BRUSH);
            this.mDoodleView.setColor(this.mMosaicColor);
        } else if(id == R.id.mosaic_btn1) {
            // A second tap on mosaic_btn1 while it is already selected does nothing, so no extra
            // background job is queued.
            if (mCurrentSelectedView.equals(v)) {
                return;
            }
            this.mDoodleView.setPen(DoodlePen.BRUSH);
            this.onClickSelectedView(v);
            // Selection is updated before the job starts. The job runs off the UI thread through
            // the background executor.
            ThreadPools.getBackgroundExecutor().execute(new MosaicRunnable(this));
            return;
        } else if(id == R.id.mosaic_eraser) {
            this.mDoodleView.setPen(DoodlePen.ERASER);
        } else {
            if(id == R.id.cancel_btn) {
                this.mActivity.onBackPressed();
                return;
            }

            if(id == R.id.ok_btn) {
                this.mDoodleView.save();
                return;
            }

            if(id == R.id.mosaic_btn2) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower1));
            } else if(id == R.id.mosaic_btn3) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower2));
            } else if(id == R.id.mosaic_btn4) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower3));
            } else if(id == R.id.mosaic_btn5) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower4));
            } else if(id == R.id.mosaic_btn6) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower5));
            } else if(id == R.id.mosaic_btn7) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower6));
            } else if(id == R.id.mosaic_btn8) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower7));
            } else if(id == R.id.mosaic_btn9) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower8));
            } else if(id == R.id.mosaic_btn10) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower9));
            } else if(id == R.id.mosaic_btn11) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower10));
            } else if(id == R.id.mosaic_btn12) {
                this.mDoodleView.setColor(this.getTileColor(R.drawable.mosaic_flower11));
            } else if(id == R.id.mosaic_undo_btn) {
                this.mDoodleView.undo();
                return;
            } else {
                // Ids not handled above are ignored without changing the selection.
                if(id != R.id.mosaic_redo_btn) {
                    return;
                }

                this.mDoodleView.redo();
                return;
            }
        }

        // Only the mosaic, eraser and pattern buttons reach this line.
        this.onClickSelectedView(v);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mosaic,null);
        // Returning true from onTouch consumes touches on the root, so they do not pass to views
        // behind this fragment.
        view.setOnTouchListener(this);
        Bitmap bitmap = mActivity.getCurrentBitmap();
        mPenSizeSb = (AppCompatSeekBar) view.findViewById(R.id.pen_size_seek_bar);
        mPenSizeSb.setOnSeekBarChangeListener(this);

        View mosaicView = view.findViewById(R.id.mosaic_btn0);
        mosaicView.setOnClickListener(this);
        this.mCurrentSelectedView = mosaicView;
        this.setViewSelected((ImageView)mosaicView, true);
        view.findViewById(R.id.mosaic_btn1).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn2).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn3).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn4).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn5).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn6).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn7).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn8).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn9).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn10).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn11).setOnClickListener(this);
        view.findViewById(R.id.mosaic_btn12).setOnClickListener(this);
        view.findViewById(R.id.mosaic_eraser).setOnClickListener(this);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        this.mMosaicUndoBtn = view.findViewById(R.id.mosaic_undo_btn);
        this.mMosaicUndoBtn.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until onStackChanged reports a non-zero count.
        this.mMosaicUndoBtn.setAlpha(0.4F);
        this.mMosaicUndoBtn.setEnabled(false);
        this.mMosaicRedoBtn = view.findViewById(R.id.mosaic_redo_btn);
        this.mMosaicRedoBtn.setOnClickListener(this);
        this.mMosaicRedoBtn.setAlpha(0.4F);
        this.mMosaicRedoBtn.setEnabled(false);
        this.mDoodleView = new DoodleView(this.mActivity, bitmap, true, new MosaicDoodleCallback(this), null);
        this.mDoodleView.setOnStackChangedListener(this);
        DoodleOnTouchGestureListener oTouch = new DoodleOnTouchGestureListener(this.mDoodleView, null);
        DoodleTouchDetector detector = new DoodleTouchDetector(this.mActivity, oTouch);
        this.mDoodleView.setDefaultTouchDetector(detector);
        // The pen must exist before getMosaicColor runs below, since that method sets mMosaicPen
        // on the view.
        this.mMosaicPen = new MosaicPen();
        this.mDoodleView.setPen(this.mMosaicPen);
        this.mDoodleView.setShape(DoodleShape.HAND_WRITE);
        this.mDoodleViewWrap = (FrameLayout) view.findViewById(R.id.mosaic_view_wrap);
        this.mDoodleViewWrap.addView(this.mDoodleView);
        // This has to follow the DoodleView's creation, because it reads the view's bitmap.
        this.mMosaicColor = this.getMosaicColor(30);
        this.mDoodleView.setColor(this.mMosaicColor);
        return view;
    }

    /**
     * Recycles the cached fill bitmaps, skips any already recycled, and clears the fields so
     * mosaic_btn0 would rebuild its colour.
     */
    public void onDestroy() {
        if(this.mMosaicColor != null && !this.mMosaicColor.getBitmap().isRecycled()) {
            this.mMosaicColor.getBitmap().recycle();
            this.mMosaicColor = null;
        }

        if(this.mBlurColor != null && !this.mBlurColor.getBitmap().isRecycled()) {
            this.mBlurColor.getBitmap().recycle();
            this.mBlurColor = null;
        }

        super.onDestroy();
    }

    /**
     * The seek bar value sets the stroke diameter, and the preview circle gets half of it as its
     * radius.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float penSize = this.calculatePenSize(progress);
        this.mPenSizeView.setRadius(penSize / 2.0F);
        this.mDoodleView.setSize(penSize);
    }

    /**
     * Each button is enabled at full opacity only while its count is above zero, and is otherwise
     * dimmed to 0.4.
     */
    public void onStackChanged(int undoCount, int redoCount) {
        this.mMosaicUndoBtn.setAlpha(undoCount > 0 ? 1.0F : 0.4F);
        this.mMosaicUndoBtn.setEnabled(undoCount > 0);
        this.mMosaicRedoBtn.setAlpha(redoCount > 0 ? 1.0F : 0.4F);
        this.mMosaicRedoBtn.setEnabled(redoCount > 0);
    }

    /**
     * The preview view is created once, sized for progress max + 10 so the largest circle fits.
     * For example, a max of 100 gives calculatePenSize(110), which is 65 units. Gravity 17 is
     * Gravity.CENTER.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(this.mPenSizeView == null) {
            this.mPenSizeView = new PenSizeView(this.mActivity);
            int size = (int)this.calculatePenSize(this.mPenSizeSb.getMax() + 10);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, 17);
            this.mPenSizeView.setLayoutParams(params);
        }

        // The preview is detached from any previous parent first, because adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup mParent = (ViewGroup) this.mPenSizeView.getParent();
        if(mParent != null) {
            mParent.removeView(this.mPenSizeView);
        }

        this.mDoodleViewWrap.addView(this.mPenSizeView);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.mDoodleViewWrap.removeView(this.mPenSizeView);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
