/*
 * Stand-in for the maker's editor library class base.core.editor.util.glide.GlideLoader, which no
 * registry serves: loads a photo into a Glide target through the photo's transformation.
 */
package base.core.editor.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.Target;

public class GlideLoader {

    /** A null target loads nothing. The settings are copied, as later changes start a new load. */
    @SuppressWarnings("unchecked")
    public static void loadImage(Context context, Target target, String path, PhotoTransformation transformation) {
        if (target == null || path == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(path)
                .downsample(DownsampleStrategy.AT_MOST).override(1024)
                .transform(transformation.copy()).into((Target<Bitmap>) target);
    }
}
