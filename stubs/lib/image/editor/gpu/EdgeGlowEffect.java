/* The effect tool's edge glow (lib.image.editor.gpu): Sobel edges added onto the picture. */
package lib.image.editor.gpu;

import android.content.Context;

public class EdgeGlowEffect extends ShaderEffect {

    public EdgeGlowEffect(Context context) {
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float strength;\n"
                + "uniform highp vec2 texel;\n"
                + "highp float lum(highp vec2 d) {\n"
                + "  return dot(texture2D(inputImageTexture, textureCoordinate + d * texel).rgb, vec3(0.299, 0.587, 0.114));\n"
                + "}\n"
                + "void main() {\n"
                + "  highp float h = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(-1.0, 0.0)) - lum(vec2(-1.0, 1.0))\n"
                + "      + lum(vec2(1.0, -1.0)) + 2.0 * lum(vec2(1.0, 0.0)) + lum(vec2(1.0, 1.0));\n"
                + "  highp float v = -lum(vec2(-1.0, -1.0)) - 2.0 * lum(vec2(0.0, -1.0)) - lum(vec2(1.0, -1.0))\n"
                + "      + lum(vec2(-1.0, 1.0)) + 2.0 * lum(vec2(0.0, 1.0)) + lum(vec2(1.0, 1.0));\n"
                + "  lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  gl_FragColor = vec4(clamp(color.rgb + length(vec2(h, v)) * strength, 0.0, 1.0), color.a);\n"
                + "}");
    }
}
