package com.prisario.camera.model.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A blur that keeps a sharp region (a circle or a band) around a centre the user drags and pinches.
 * Subclasses give the shader's distance from the sharp region and its blurred colour. Intensity is
 * the blur's strength; progress is the seek bar value kept per filter.
 */
public abstract class BaseBlurFilter extends GPUImageFilter {
    private static final float MIN_RADIUS = 0.05f;
    private static final float MAX_RADIUS = 1.0f;

    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.25f;
    private float intensity = 50f;
    private int progress = 50;
    private int centerLocation;
    private int radiusLocation;
    private int intensityLocation;
    private int texelLocation;

    /**
     * @param distance GLSL expression of the distance from the sharp region, using coord (the
     *                 texture coordinate, aspect-corrected) and center
     * @param blurred  GLSL statements that set vec4 blurred from textureCoordinate and intensity
     */
    protected BaseBlurFilter(String distance, String blurred) {
        super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp vec2 center;\n"
                + "uniform highp float radius;\n"
                + "uniform highp float intensity;\n"
                + "uniform highp vec2 texel;\n"
                + "void main() {\n"
                + "  highp vec2 coord = vec2(textureCoordinate.x, (textureCoordinate.y - center.y) * texel.x / texel.y + center.y);\n"
                + "  highp float d = " + distance + ";\n"
                + "  lowp vec4 sharp = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  lowp vec4 blurred = vec4(0.0);\n"
                + blurred
                + "  gl_FragColor = mix(sharp, blurred, smoothstep(radius, radius * 1.4, d));\n"
                + "}");
    }

    /** A 5x5 box blur whose step grows with intensity. */
    protected static final String BOX_BLUR = "  for (int i = -2; i <= 2; i++) {\n"
            + "    for (int j = -2; j <= 2; j++) {\n"
            + "      blurred += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texel * intensity * 0.2);\n"
            + "    }\n"
            + "  }\n"
            + "  blurred /= 25.0;\n";

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texel");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateUniforms();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateUniforms();
    }

    private void updateUniforms() {
        setFloatVec2(centerLocation, new float[]{centerX, centerY});
        setFloat(radiusLocation, radius);
        setFloat(intensityLocation, intensity);
        int w = Math.max(1, getOutputWidth());
        int h = Math.max(1, getOutputHeight());
        setFloatVec2(texelLocation, new float[]{1f / w, 1f / h});
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        updateUniforms();
    }

    /** Moves the sharp region by a scroll's distance in pixels (the finger moved the other way). */
    public void move(float distanceX, float distanceY) {
        int w = Math.max(1, getOutputWidth());
        int h = Math.max(1, getOutputHeight());
        centerX = clamp(centerX - distanceX / w, 0f, 1f);
        centerY = clamp(centerY - distanceY / h, 0f, 1f);
        updateUniforms();
    }

    /** Grows or shrinks the sharp region by a pinch's change of scale (0.05 = 5% larger). */
    public void scale(float delta) {
        radius = clamp(radius * (1f + delta), MIN_RADIUS, MAX_RADIUS);
        updateUniforms();
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
