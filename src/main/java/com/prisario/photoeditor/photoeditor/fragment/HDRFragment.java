/*
 * Applies the media-effect AutoFix effect to the editor's current bitmap on a GLSurfaceView, with
 * the seek bar setting the effect's scale as progress / 100. onSurfaceCreated builds the
 * EffectContext, initialises the texture renderer and uploads the bitmap to a source texture; each
 * onDrawFrame lazily creates the effect, applies it from texture 0 into texture 1 and draws
 * texture 1. The seek bar updates the scale from the UI thread and requests a redraw, while the GL
 * thread may drop and rebuild mEffect. OK queues HdrBitmapTask on the GL thread, where getBitmap
 * can read a texture back into a Bitmap.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.prisario.camera.activity.PhotoEditorActivity;
import com.prisario.photoeditor.photoeditor.utils.effect.TextureRenderer;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import device.gl.Effect;
import device.gl.EffectContext;
import device.gl.GLES20;
import device.gl.GLSurfaceView;
import device.gl.GLUtils;

import photo.filter.selfie.beauty.camera.R;

public class HDRFragment extends Fragment
        implements GLSurfaceView.Renderer, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener {

    PhotoEditorActivity mActivity;
    Bitmap mCurrentBitmap;
    /**
     * Index 0 holds the uploaded source bitmap, index 1 receives the effect's output.
     */
    int[] mTextures = new int[2];
    private GLSurfaceView mGlView;
    private Effect mEffect;
    private EffectContext mEffectContext;
    private TextureRenderer mTexRenderer = new TextureRenderer();
    private AppCompatSeekBar mHdrSb;
    private TextView mHdrValueTxt;

    /**
     * Runs on the GL thread from onSurfaceCreated; only texture 0 gets pixels here, texture 1 is
     * filled by Effect.apply. The renderer learns the image size first so it can fit the image to
     * the view.
     */
    private void loadTextures() {
        GLES20.glGenTextures(2, this.mTextures, 0);
        this.mTexRenderer.updateTextureSize(this.mCurrentBitmap.getWidth(), this.mCurrentBitmap.getHeight());
        GLES20.glBindTexture(3553, this.mTextures[0]);
        GLUtils.texImage2D(3553, 0, this.mCurrentBitmap, 0);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
    }

    private void applyEffect() {
        // An exception from apply is printed and swallowed, so onDrawFrame still goes on to
        // renderResult.
        try {
            if (this.mEffect != null) {
                this.mEffect.apply(this.mTextures[0], this.mCurrentBitmap.getWidth(), this.mCurrentBitmap.getHeight(),
                        this.mTextures[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first draw after onSurfaceCreated has made mEffectContext, at the seek bar's
     * scale. Later changes go through setParameter rather than a new effect.
     */
    private void initEffect() {
        if (this.mEffect == null) {
            this.mEffect = this.mEffectContext.getFactory().createEffect("android.media.effect.effects.AutoFixEffect");
            this.mEffect.setParameter("scale", Float.valueOf(((float) this.mHdrSb.getProgress()) / 100.0f));
        }
    }

    private void renderResult() {
        this.mTexRenderer.renderTexture(this.mTextures[1]);
    }

    // Reads the texture back through a temporary framebuffer
    public Bitmap getBitmap(int textureId, int width, int height) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(36160, framebuffers[0]);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);
        // Four bytes per pixel; e.g. 1000x800 needs 3,200,000 bytes. Must run on the GL thread
        // with a current context, as HdrBitmapTask does through queueEvent.
        ByteBuffer allocate = ByteBuffer.allocate((width * height) * 4);
        GLES20.glReadPixels(0, 0, width, height, 6408, 5121, allocate);
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        createBitmap.copyPixelsFromBuffer(allocate);
        // Rebinding 0 sends later draws back to the default framebuffer, and deleting the
        // temporary one leaves nothing behind per call.
        GLES20.glBindFramebuffer(36160, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        return createBitmap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            this.mActivity.onBackPressed();
        } else if (id == R.id.ok_btn) {
            // Queued on the GL thread, because texture reads need the surface's GL context.
            this.mGlView.queueEvent(new HdrBitmapTask(this));
        } else if (id == R.id.btn_reset) {
            // Setting progress to 0 fires onProgressChanged, which resets the label and scale and
            // redraws.
            this.mHdrSb.setProgress(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_hdr, null);
        inflate.setOnTouchListener(this);
        // Must be set before the surface is created, since loadTextures uploads it.
        this.mCurrentBitmap = this.mActivity.getCurrentBitmap();
        this.mGlView = (GLSurfaceView) inflate.findViewById(R.id.gl_surface_view);
        // Requests an OpenGL ES 2 context; this has to be called before setRenderer.
        this.mGlView.setEGLContextClientVersion(2);
        this.mGlView.setRenderer(this);
        this.mGlView.setRenderMode(0);
        this.mHdrSb = (AppCompatSeekBar) inflate.findViewById(R.id.hdr_seek_bar);
        this.mHdrSb.setOnSeekBarChangeListener(this);
        this.mHdrValueTxt = (TextView) inflate.findViewById(R.id.hdr_value_txt);
        this.mHdrValueTxt.setText("0");
        inflate.findViewById(R.id.btn_reset).setOnClickListener(this);
        inflate.findViewById(R.id.cancel_btn).setOnClickListener(this);
        inflate.findViewById(R.id.ok_btn).setOnClickListener(this);
        return inflate;
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl10) {
        GLES20.glClear(16640);
        initEffect();
        applyEffect();
        renderResult();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.mHdrValueTxt.setText(String.valueOf(progress));
        // Read once: the GL thread drops the effect when the surface is recreated.
        Effect effect = this.mEffect;
        if (effect != null) {
            // E.g. progress 45 becomes scale 0.45. If the effect is not yet created, initEffect
            // picks up the current progress instead.
            effect.setParameter("scale", Float.valueOf(((float) progress) / 100.0f));
        }
        this.mGlView.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Lets the texture renderer fit the image to the new view size.
        if (this.mTexRenderer != null) {
            this.mTexRenderer.updateViewSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        int color = this.mActivity.getResources().getColor(R.color.content_background_color);
        GLES20.glClearColor(((float) Color.red(color)) / 255.0f, ((float) Color.green(color)) / 255.0f,
                ((float) Color.blue(color)) / 255.0f, 1.0f);
        GLES20.glDisable(2929);
        // Must be created while this surface's GL context is current, and before any textures are
        // loaded. A recreated surface has a new GL context, so the effect is made again from it.
        this.mEffectContext = EffectContext.createWithCurrentGlContext();
        this.mEffect = null;
        // The renderer is initialised before loadTextures, which updates its texture size.
        this.mTexRenderer.init();
        loadTextures();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consumes every touch so it does not pass through the fragment.
        return true;
    }
}
