/*
 * Stand-in for the maker's image library class base.common.app.image.loader.ImageLoader, which no
 * registry serves: Glide loads into image views (the first commit names this helper also
 * base.common.util.helper.image.ImageLoader, photo.lib.core.widget.image.ImageLoader and
 * lib.app.base.common.image.ImageLoadHelper). A relative path is an asset.
 */
package base.common.app.image.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public class ImageLoader {

    public static void loadImage(ImageView view, Object model) {
        Glide.with(view.getContext().getApplicationContext()).load(model instanceof String ? model((String) model) : model).into(view);
    }

    @SuppressWarnings("unchecked")
    public static void loadImage(ImageView view, String path, RequestListener listener) {
        Glide.with(view.getContext().getApplicationContext()).load(model(path)).listener(listener).into(view);
    }

    public static void loadAssetImage(ImageView view, String assetPath) {
        Glide.with(view.getContext().getApplicationContext()).load("file:///android_asset/" + assetPath).into(view);
    }

    private static String model(String path) {
        if (path == null || path.startsWith("/") || path.contains(":")) {
            return path;
        }
        return "file:///android_asset/" + path;
    }
}
