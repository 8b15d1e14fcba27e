varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;

// The brightening curve log(c * (beta - 1) + 1) / log(beta) keeps black and white and lifts the
// tones between them.
const highp float beta = 3.0;

void main()
{
    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(log(color.rgb * (beta - 1.0) + 1.0) / log(beta), color.a);
}
