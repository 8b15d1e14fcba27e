/*
 * Stand-in for the maker's library class gpufilter.GlitchFilter (also named filter.GlitchFilter in
 * the first commit), which no registry serves: a GPUImage filter with a glitch fragment shader. The
 * effect (RGB_SPLIT, SCAN_LINES, SHIFT_BLOCKS) and its strength (0..1) are uniforms; NONE passes
 * the picture through. A glitch whose strength follows a slider is a glitch.ProgressFilter.
 */
package gpufilter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GlitchFilter extends GPUImageFilter {
    public static final int NONE = 0, RGB_SPLIT = 1, SCAN_LINES = 2, SHIFT_BLOCKS = 3;

    private static final String GLITCH_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int effect;\n"
            + "uniform highp float strength;\n"
            + "highp float rand(highp vec2 co) {\n"
            + "  return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "void main() {\n"
            + "  highp vec2 uv = textureCoordinate;\n"
            + "  lowp vec4 color = texture2D(inputImageTexture, uv);\n"
            + "  if (effect == 1) {\n"
            // red and blue taken from either side
            + "    highp float d = 0.04 * strength;\n"
            + "    color.r = texture2D(inputImageTexture, vec2(uv.x + d, uv.y)).r;\n"
            + "    color.b = texture2D(inputImageTexture, vec2(uv.x - d, uv.y)).b;\n"
            + "  } else if (effect == 2) {\n"
            // every other of 200 lines darkened, rows sliding a little
            + "    highp float line = step(0.5, fract(uv.y * 200.0));\n"
            + "    highp float wave = (rand(vec2(floor(uv.y * 200.0), 3.0)) - 0.5) * 0.01 * strength;\n"
            + "    color = texture2D(inputImageTexture, vec2(uv.x + wave, uv.y));\n"
            + "    color.rgb *= 1.0 - 0.7 * strength * line;\n"
            + "  } else if (effect == 3) {\n"
            // some of 20 horizontal bands shifted sideways, their green pulled apart
            + "    highp float band = floor(uv.y * 20.0);\n"
            + "    highp float r = rand(vec2(band, 11.0));\n"
            + "    highp float shift = step(0.6, r) * (r - 0.3) * 0.3 * strength;\n"
            + "    highp vec2 moved = vec2(fract(uv.x + shift), uv.y);\n"
            + "    color = texture2D(inputImageTexture, moved);\n"
            + "    color.g = texture2D(inputImageTexture, vec2(fract(moved.x + shift * 0.5), uv.y)).g;\n"
            + "  }\n"
            + "  gl_FragColor = color;\n"
            + "}";

    private final int nameRes;
    private final int thumbRes;
    private final int effect;
    private float strength;
    private int effectLocation;
    private int strengthLocation;

    public GlitchFilter(int nameRes, int thumbRes, int effect) {
        super(NO_FILTER_VERTEX_SHADER, GLITCH_FRAGMENT_SHADER);
        this.nameRes = nameRes;
        this.thumbRes = thumbRes;
        this.effect = effect;
        this.strength = effect == NONE ? 0f : 1f;
    }

    /** The name's string resource. */
    public int getName() {
        return nameRes;
    }

    /** The list thumbnail's drawable resource. */
    public int getThumbRes() {
        return thumbRes;
    }

    /** The effect's strength, 0 (none) to 1. */
    protected void setStrength(float strength) {
        this.strength = strength;
        if (isInitialized()) {
            setFloat(strengthLocation, strength);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        effectLocation = GLES20.glGetUniformLocation(getProgram(), "effect");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setInteger(effectLocation, effect);
        setFloat(strengthLocation, strength);
    }
}
