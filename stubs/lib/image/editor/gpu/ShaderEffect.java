/*
 * Base of the effect tool's own shaders (lib.image.editor.gpu), for effects GPUImage has no filter
 * for: a fragment shader with a float uniform strength (progress / 100) and a vec2 texel size.
 */
package lib.image.editor.gpu;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public abstract class ShaderEffect extends GPUImageFilter implements Effect {
    private int progress;
    private int strengthLocation;
    private int texelLocation;

    protected ShaderEffect(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setProgress(progress);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelLocation, new float[]{1f / Math.max(1, width), 1f / Math.max(1, height)});
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setFloat(strengthLocation, progress / 100f);
    }

    @Override
    public int getDefaultProgress() {
        return 0;
    }

    @Override
    public boolean isValueHidden() {
        return progress == 0;
    }
}
