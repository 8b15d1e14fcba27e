/*
 * Stand-in for android.media.effect.Effect where no GL context exists (the Robolectric host): it
 * keeps its parameters, and apply hands the input texture's pixels to the output texture as they
 * are (the GLES20 stand-in's textures), as no GL can run the effect here. Only the members the app
 * calls are here; the app's code is the same as with the real class but for its import.
 */
package device.gl;

import java.util.HashMap;
import java.util.Map;

public class Effect {
    private final Map<String, Object> parameters = new HashMap<>();

    public void setParameter(String parameterKey, Object value) {
        parameters.put(parameterKey, value);
    }

    public void apply(int inputTexId, int width, int height, int outputTexId) {
        GLES20.copyTexture(inputTexId, outputTexId);
    }
}
