/* The effect tool's colour separation (lib.image.editor.gpu): red and blue shifted apart, up to 2% of the width. */
package lib.image.editor.gpu;

import android.content.Context;

public class ColorSeparationEffect extends ShaderEffect {

    public ColorSeparationEffect(Context context) {
        super("varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float strength;\n"
                + "void main() {\n"
                + "  highp vec2 offset = vec2(strength * 0.02, 0.0);\n"
                + "  lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "  color.r = texture2D(inputImageTexture, textureCoordinate - offset).r;\n"
                + "  color.b = texture2D(inputImageTexture, textureCoordinate + offset).b;\n"
                + "  gl_FragColor = color;\n"
                + "}");
    }
}
