/*
 * Counts the holders that are not mirrors to get the photo count, then lists that count's template
 * assets from index 0 up to the first one missing. It builds a TableLayout whose touches a
 * TemplateTouchHandler handles. applyTemplate parses one template and detaches every holder while
 * dropping the mirrors. It then creates one ImageView per template cell and hands the holders out
 * in turn, creating mirrors for cells past the photo count. The stroke width becomes the table's
 * spacing and the stroke colour its background. Saving clears any cell selection and draws the
 * table into a bitmap enlarged by the save scale.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.puzzle.editor.PhotoHolder;
import com.prisario.photoeditor.puzzle.editor.PuzzleActivity;
import com.prisario.photoeditor.puzzle.editor.PuzzleController;
import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * Template mode: the photos fill the cells of a template for their count (assets
 * puzzle/template/N/I.xml, read by TemplateXmlParser). A cell dragged onto another swaps their
 * photos, a tap opens the photo's menu. The template, the stroke width and colour are chosen
 * below the table; template and width are kept in PuzzlePreference, the colour is the state.
 * A template with more cells than photos repeats them as mirrors.
 */
public class PuzzleTemplateController implements PuzzleController, View.OnClickListener {
    /**
     * mColorIndex indexes this array. It starts at 0 and is changed only by the colour button or
     * by resumeEditorState.
     */
    private static final int[] STROKE_COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF48FB1, 0xFF90CAF9, 0xFFFFE082, 0xFFA5D6A7};
    final PuzzleActivity activity;
    /** The activity's holders; mirrors made for a template are added at the end. */
    final List mTableItems;
    private final TableLayout mTableLayout;
    private final TemplateTouchHandler mTouchHandler;
    private final TemplateStrokeStyle mStrokeStyle = new TemplateStrokeStyle();
    private final List<String> mTemplates = new ArrayList<>();
    /**
     * Only holders that are not mirrors are counted, so the number stays the count of distinct
     * photos however many mirrors come and go.
     */
    private final int mPhotoCount;
    private final View mRoot;
    private final ImageView mStrokeView;
    private final TextView mTemplateView;
    private int mTemplateIndex;
    private int mColorIndex;

    public PuzzleTemplateController(PuzzleActivity activity, List holders) {
        this.activity = activity;
        this.mTableItems = holders;
        int count = 0;
        for (Object holder : holders) {
            if (!((PhotoHolder) holder).isMirror()) {
                count++;
            }
        }
        mPhotoCount = count;
        // The scan stops at the first missing file: with 0.xml, 1.xml and 3.xml present, only two
        // templates are listed. Without 0.xml the list is empty and applyTemplate changes nothing.
        for (int i = 0; assetExists("puzzle/template/" + mPhotoCount + "/" + i + ".xml"); i++) {
            mTemplates.add("puzzle/template/" + mPhotoCount + "/" + i + ".xml");
        }
        mRoot = activity.getLayoutInflater().inflate(R.layout.layout_puzzle_template, null);
        mTableLayout = new TableLayout(activity);
        mTouchHandler = new TemplateTouchHandler(mTableLayout);
        mTouchHandler.setListener(new PuzzleShareAdapter(this));
        // Every touch reaches this listener, because TableLayout intercepts all touch events from
        // its cells.
        mTableLayout.setOnTouchListener((v, event) -> mTouchHandler.handleTouch(event));
        ((ViewGroup) mRoot.findViewById(R.id.puzzle_template_table)).addView(mTouchHandler.getContainer(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.Gravity.CENTER));
        mStrokeView = mRoot.findViewById(R.id.puzzle_template_stroke);
        mTemplateView = mRoot.findViewById(R.id.puzzle_template_switch);
        mStrokeView.setOnClickListener(this);
        mTemplateView.setOnClickListener(this);
        mRoot.findViewById(R.id.puzzle_template_color).setOnClickListener(this);
        mRoot.findViewById(R.id.puzzle_template_free).setOnClickListener(this);
        // The stroke type comes from the preference before the first applyStroke. The colour stays
        // at index 0 until resumeEditorState.
        mStrokeStyle.setStrokeType(activity.getPuzzleSharedPreference().getPuzzleStroke());
        applyStroke();
        applyTemplate(activity.getPuzzleSharedPreference().getTemplateIndex(mPhotoCount));
    }

    private boolean assetExists(String path) {
        // try-with-resources closes the stream. AssetManager.open throws IOException for a missing
        // asset, which gives false.
        try (InputStream in = activity.getAssets().open(path)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    public TableLayout getTableLayout() {
        return mTableLayout;
    }

    /** Lays the photos out in template index (an unknown index is the first template). */
    void applyTemplate(int index) {
        // An out-of-range saved index falls back to 0: index 5 with three templates becomes 0.
        mTemplateIndex = index >= 0 && index < mTemplates.size() ? index : 0;
        TemplateTable table = mTemplates.isEmpty() ? null
                : TemplateXmlParser.loadTemplate(activity, mTemplates.get(mTemplateIndex));
        // With no templates, or a template that fails to load, the table and the holders stay as
        // they were.
        if (table == null) {
            return;
        }
        // The index is stored only after clamping and a successful load, so the stored index
        // always names a template that loaded.
        activity.getPuzzleSharedPreference().setTemplateIndex(mPhotoCount, mTemplateIndex);
        // The label is 1-based: index 1 of three templates passes 2 and 3.
        mTemplateView.setText(activity.getString(R.string.puzzle_template_name, mTemplateIndex + 1, mTemplates.size()));
        // The iterator allows removal during the loop. Afterwards only the photo holders remain,
        // so indexes below mPhotoCount name originals while mirrors are appended below.
        for (Iterator it = mTableItems.iterator(); it.hasNext(); ) {
            PhotoHolder holder = (PhotoHolder) it.next();
            holder.setPhotoView(null);
            if (holder.isMirror()) {
                it.remove();
            }
        }
        mTableLayout.removeAllViews();
        mTableLayout.setGrid(table.getRowCount(), table.getColumnCount());
        List<TableLayout.LayoutParams> cells = table.getImages();
        // The mPhotoCount > 0 test avoids a modulo by zero. With three photos and five cells,
        // cells 3 and 4 get mirrors of holders 0 and 1. With fewer cells than photos, the extra
        // holders keep no view.
        for (int i = 0; i < cells.size() && mPhotoCount > 0; i++) {
            ImageView cell = new ImageView(activity);
            // The selector foreground shows a cell's selected state, which clearSelect resets
            // before a save.
            cell.setForeground(ContextCompat.getDrawable(activity, R.drawable.puzzle_cell_selector));
            mTableLayout.addView(cell, cells.get(i));
            PhotoHolder holder = (PhotoHolder) mTableItems.get(i % mPhotoCount);
            if (i >= mPhotoCount) {
                holder = holder.createMirror();
                mTableItems.add(holder);
            }
            holder.setPhotoView(cell);
            holder.resetListener();
            holder.loadImage();
        }
    }

    private void applyStroke() {
        // The spacing forms both the gaps and the border, and the background colour shows through
        // them as the stroke.
        mTableLayout.setSpacing(mStrokeStyle.getStrokeWidth(activity));
        mTableLayout.setBackgroundColor(STROKE_COLORS[mColorIndex]);
        mStrokeView.setImageResource(mStrokeStyle.getStrokeDrawable());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.puzzle_template_switch) {
            // The index wraps from the last template to the first. Math.max keeps the modulo valid
            // when the list is empty.
            applyTemplate((mTemplateIndex + 1) % Math.max(1, mTemplates.size()));
        } else if (v.getId() == R.id.puzzle_template_stroke) {
            mStrokeStyle.cycleStrokeType();
            // The stroke type is stored in the preference, while the colour survives only as
            // editor state.
            activity.getPuzzleSharedPreference().setPuzzleStroke(mStrokeStyle.getStrokeType());
            applyStroke();
        } else if (v.getId() == R.id.puzzle_template_color) {
            mColorIndex = (mColorIndex + 1) % STROKE_COLORS.length;
            applyStroke();
        } else if (v.getId() == R.id.puzzle_template_free) {
            activity.switchController(1);
        }
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        viewGroup.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The table at its size times the save scale, with no cell marked. */
    @Override
    public Bitmap getSaveBitmap() {
        // The selection is cleared first, so a selected cell's foreground is not drawn into the
        // saved image.
        mTableLayout.clearSelect();
        float scale = activity.getSaveImageScale();
        Bitmap bitmap = Bitmap.createBitmap(Math.round(mTableLayout.getWidth() * scale),
                Math.round(mTableLayout.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        mTableLayout.draw(canvas);
        return bitmap;
    }

    /** A picked photo replaces the image in every cell that shows it. */
    @Override
    public void handleImageResult(int requestCode, SelectImage selectImage, String path) {
        // Only photo picks apply here; any other request code, such as a skin pick, is ignored.
        if (requestCode != PuzzleActivity.REQUEST_PICK_IMAGE) {
            return;
        }
        // The list includes any mirrors appended by applyTemplate, and the match is by SelectImage
        // reference.
        for (Object item : mTableItems) {
            PhotoHolder holder = (PhotoHolder) item;
            if (holder.getSelectImage() == selectImage) {
                holder.replaceImageAndReset(path);
            }
        }
    }

    @Override
    public void resumeEditorState(Object obj) {
        // A state that is not an Integer leaves the colour unchanged.
        if (obj instanceof Integer) {
            mColorIndex = (Integer) obj;
            applyStroke();
        }
    }

    @Override
    public Object saveEditorState() {
        return mColorIndex;
    }
}
