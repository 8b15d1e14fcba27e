/* The effect tool's film grain (lib.image.editor.gpu): per-pixel noise of up to +-0.25. */
package lib.image.editor.gpu;

import android.content.Context;

public class GrainEffect extends ShaderEffect {

    public GrainEffect(Context context) {
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float strength;\n"
                + "void main() {\n"
                + "  lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  highp float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(color.rgb + noise * strength * 0.5, 0.0, 1.0), color.a);\n"
                + "}");
    }
}
