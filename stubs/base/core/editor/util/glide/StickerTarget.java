/*
 * Stand-in for the maker's editor library class base.core.editor.util.glide.StickerTarget, which
 * no registry serves: a Glide target that hands the loaded photo to a sticker.
 */
package base.core.editor.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

import com.prisario.photoeditor.view.sticker.DrawableSticker;

public class StickerTarget extends BaseTarget<Bitmap> {
    /** The longest side a sticker's photo is decoded at. */
    private static final int SIZE = 1024;
    private final Context context;
    private final DrawableSticker sticker;

    public StickerTarget(Context context, DrawableSticker sticker) {
        this.context = context;
        this.sticker = sticker;
    }

    public DrawableSticker getSticker() {
        return sticker;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
        sticker.setDrawable(new BitmapDrawable(context.getResources(), resource));
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        cb.onSizeReady(SIZE, SIZE);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
    }
}
