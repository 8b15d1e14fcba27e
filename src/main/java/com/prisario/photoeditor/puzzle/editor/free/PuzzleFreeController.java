/*
 * Builds the free-mode screen: it inflates the layout, sets up a horizontal skin row, and turns
 * each photo holder into a DrawableSticker on the sticker view. The chosen skin is read from and
 * written to the puzzle preference, then drawn into the background view through ImageLoader.
 * Saving draws the whole content view into a bitmap enlarged by the activity's save scale. The
 * editor state maps each holder's SelectImage to a copy of its sticker matrix, and it is restored
 * only after the sticker view has been laid out.
 */
package com.prisario.photoeditor.puzzle.editor.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.puzzle.editor.PhotoHolder;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzleController;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.prisario.photoeditor.view.sticker.DrawableSticker;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.common.app.image.loader.ImageLoader;
import photo.filter.selfie.beauty.camera.R;
import photo.lib.core.widget.decoration.DividerDecoration;

/**
 * Free mode: the photos are stickers over a skin, placed by the skin layout for their count
 * (assets puzzle/free/layout/free_N.xml). The skin row offers a picked image, the built-in skins
 * and the downloadable ones. Its state is each photo's sticker matrix.
 */
public class PuzzleFreeController implements PuzzleController {
    final PuzzleActivity activity;
    final List<PhotoHolder> holders;
    final FreeSkinAdapter adapter;
    final RecyclerView recyclerView;
    final ImageView backgroundView;
    private final StickerView stickerView;
    private final View content;
    private final View root;

    /**
     * The raw holders list is assigned to a List<PhotoHolder> without a check, so an element that
     * is not a PhotoHolder fails only when it is read.
     */
    @SuppressWarnings("unchecked")
    public PuzzleFreeController(PuzzleActivity activity, List holders) {
        this.activity = activity;
        this.holders = holders;
        root = activity.getLayoutInflater().inflate(R.layout.layout_puzzle_free, null);
        content = root.findViewById(R.id.puzzle_free_content);
        backgroundView = root.findViewById(R.id.puzzle_free_background);
        stickerView = root.findViewById(R.id.puzzle_free_sticker);
        recyclerView = root.findViewById(R.id.puzzle_free_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerDecoration(0,
                activity.getResources().getDimensionPixelOffset(R.dimen.puzzle_spacing), 1));
        adapter = new FreeSkinAdapter(this, activity.getLayoutInflater());
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.puzzle_free_template).setOnClickListener(new SwitchControllerListener(this, activity));

        // The layout file is chosen by photo count: three holders read
        // puzzle/free/layout/free_3.xml.
        List<StickerLayout> layouts = FreeSkinLoader.loadSkins(activity, "puzzle/free/layout/free_" + holders.size() + ".xml");
        for (int i = 0; i < this.holders.size(); i++) {
            PhotoHolder holder = this.holders.get(i);
            DrawableSticker sticker = new DrawableSticker();
            // Each holder gets its sticker before the sticker is added to the view, and its image
            // loads only afterwards.
            holder.setSticker(activity, sticker);
            // When the layout lists fewer places than there are photos, the remaining photos get a
            // cascade place, so every photo is still placed.
            stickerView.addSticker(sticker, i < layouts.size() ? layouts.get(i) : cascade(i));
            holder.loadImage();
        }
        // The saved skin is both loaded as the background and marked in the adapter, so the row
        // and the canvas agree from the start.
        String skin = activity.getPuzzleSharedPreference().getFreeSkin();
        updateBackground(skin);
        adapter.selectSkin(skin);
    }

    /** A place for a photo the layout has none for: steps down the canvas. */
    private static StickerLayout cascade(int index) {
        StickerLayout layout = new StickerLayout();
        layout.widthRatio = 0.4f;
        // Places repeat every five indexes: index 2 or 7 gives x 0.5 and y 0.5, and index 4 gives
        // x 0.7 and y 0.8.
        layout.xRatio = 0.3f + 0.1f * (index % 5);
        layout.yRatio = 0.2f + 0.15f * (index % 5);
        return layout;
    }

    void updateBackground(String skin) {
        ImageLoader.loadImage(backgroundView, skin, new SkinRequestListener(this, skin));
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        // Any views already in the parent are removed first, so only this root shows.
        viewGroup.removeAllViews();
        viewGroup.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The skin and the stickers at the canvas size times the save scale. */
    @Override
    public Bitmap getSaveBitmap() {
        float scale = activity.getSaveImageScale();
        // The size is the content size times the scale, rounded: 720 x 720 at scale 1.5 gives 1080
        // x 1080. Content that has not been laid out has width 0, and createBitmap throws on a
        // zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(content.getWidth() * scale),
                Math.round(content.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas lets the content draw in its own coordinates yet fill the larger
        // bitmap.
        canvas.scale(scale, scale);
        content.draw(canvas);
        return bitmap;
    }

    /** A picked photo replaces the one of its image (request 1); a picked skin (request 2). */
    @Override
    public void handleImageResult(int requestCode, SelectImage selectImage, String path) {
        if (requestCode == PuzzleActivity.REQUEST_PICK_SKIN) {
            // A picked skin is applied, stored and marked in the row, and the method then returns
            // before the holder loop.
            updateBackground(path);
            activity.getPuzzleSharedPreference().setFreeSkin(path);
            adapter.selectSkin(path);
            return;
        }
        for (PhotoHolder holder : holders) {
            // The match is by reference, so every holder that holds that same SelectImage object
            // gets the new path.
            if (holder.getSelectImage() == selectImage) {
                holder.replaceImageAndReset(path);
            }
        }
    }

    @Override
    public void resumeEditorState(Object obj) {
        // The saved object goes to StickerMatrixUpdater, which runs only once the sticker view
        // reports that it is laid out.
        stickerView.runWhenLaidOut(new StickerMatrixUpdater(this, obj));
    }

    @Override
    public Object saveEditorState() {
        // Holders without a sticker are skipped. Two holders that share one SelectImage keep only
        // the matrix put last.
        Map<Object, Matrix> matrices = new HashMap<>();
        for (PhotoHolder holder : holders) {
            if (holder.getPhotoSticker() != null) {
                // The matrix is copied, so later moves of the sticker do not change the saved
                // state.
                matrices.put(holder.getSelectImage(), new Matrix(holder.getPhotoSticker().getMatrix()));
            }
        }
        return matrices;
    }
}
