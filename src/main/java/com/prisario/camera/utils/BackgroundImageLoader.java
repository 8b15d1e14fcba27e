package com.prisario.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.camera.utils.blur.BackgroundBlurCallback;
import com.prisario.camera.utils.blur.BlurOptions;

import java.util.concurrent.ExecutionException;

/** Loads the collage and stitch screens' pictures off the main thread through Glide. */
public class BackgroundImageLoader {

    private BackgroundImageLoader() {
    }

    /** The picture at the path, fitted into the screen's width; call off the main thread. Null where it can't be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        int size = context.getResources().getDisplayMetrics().widthPixels;
        try {
            return Glide.with(context).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).submit(size, size).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The picture at the path fitted into the screen's width, with the transformation applied;
     * call off the main thread.
     */
    public static Bitmap load(Context context, String path, BitmapTransformation transformation)
            throws ExecutionException, InterruptedException {
        int size = context.getResources().getDisplayMetrics().widthPixels;
        return Glide.with(context).asBitmap().load(path).transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).submit(size, size).get();
    }

    /**
     * Loads the picture with the transformation off the main thread and shows it in the view. The
     * two flags tell an edit of the shown picture (rotate, flip) from a new picture (replace,
     * crop); every load here reads the file anew, so both load the same way.
     */
    public static void loadInto(final Context context, final String path, final BitmapTransformation transformation,
                                final ImageView view, boolean edited, boolean newPicture) {
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(context, path, transformation);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the picture off the main thread, blurs it by the options' radius (0 keeps it sharp)
     * and hands it to the callback on the main thread.
     */
    public static void loadBlurred(final Context context, final BlurOptions options, final String path,
                                   final BackgroundBlurCallback callback) {
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmap(context, path);
                if (bitmap != null && options.getRadius() > 0) {
                    BlurHelper helper = options.getHelper() != null ? options.getHelper() : new BlurHelper(context);
                    bitmap = helper.blur(bitmap, Math.round(options.getRadius() * 2), 4);
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }

    /** Shows a small centre-cropped copy of the picture in the view. */
    public static void loadThumbnail(Context context, String path, ImageView view) {
        Glide.with(context).load(path).centerCrop().into(view);
    }
    /** Adds the picture at newPath to the free style canvas as a new photo sticker. */
    public static void loadSticker(Context context, String oldPath, String newPath, FreeStyleView view) {
        loadSticker(context, oldPath, newPath, view, false, true);
    }

    /**
     * Puts the picture at newPath in the place of the selected photo sticker. edited: the
     * picture is an edit (crop, mosaic) of the sticker's photo at oldPath rather than a new photo.
     */
    public static void loadSticker(Context context, String oldPath, String newPath, FreeStyleView view, boolean edited) {
        loadSticker(context, oldPath, newPath, view, edited, false);
    }

    private static void loadSticker(final Context context, final String oldPath, final String newPath,
                                    final FreeStyleView view, final boolean edited, final boolean add) {
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable;
                try {
                    drawable = Glide.with(context).asDrawable().load(newPath)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).override(640, 640).submit().get();
                } catch (Exception e) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        PhotoSticker sticker = new PhotoSticker(context, drawable, edited ? oldPath : newPath, newPath);
                        if (add) {
                            view.addPhoto(sticker);
                        } else {
                            view.replacePhoto(sticker);
                        }
                    }
                });
            }
        });
    }
}
