/*
 * Runs the jigsaw collage's property panel, which is built lazily. show(tab) creates the view on
 * first use, hides the sibling panels in the function layout, shows one of four pages and
 * refreshes the selection marks. Tapping a ratio item resizes the canvas through the activity. A
 * layout thumbnail swaps the template on the JigsawModelLayout and lays it out again. The three
 * border seek bars write the gap, margin and radius straight to the collage view. The background
 * page belongs to a BackgroundView made in create(), which is why the background calls check it
 * for null.
 */
package com.prisario.camera.ui.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.view.collage.entity.CollageTemplate;
import com.prisario.camera.view.collage.util.TemplateFactory;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.lb.library.DisplayUtils;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The collage's property panel, a page per tab: 0 the canvas ratio, 1 the layout of the cells for
 * the photo count, 2 the borders (gap between cells, outer margin, corner radius), 3 the
 * background (see {@link BackgroundView}).
 */
public class GridCollagePropertyView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /** Width to height of the canvas per ratio item. */
    private static final float[][] RATIOS = {{1, 1}, {4, 5}, {3, 4}, {9, 16}, {4, 3}, {16, 9}};
    /**
     * Ids given to the generated ratio items, indexed like RATIOS; onClick and update() find the
     * items by them.
     */
    private static final int[] RATIO_IDS = {R.id.ratio_item_0, R.id.ratio_item_1, R.id.ratio_item_2,
            R.id.ratio_item_3, R.id.ratio_item_4, R.id.ratio_item_5};
    /**
     * Only five ids, so update() shows at most the first five templates for a photo count.
     */
    private static final int[] LAYOUT_IDS = {R.id.collage_layout_0, R.id.collage_layout_1, R.id.collage_layout_2,
            R.id.collage_layout_3, R.id.collage_layout_4};
    /**
     * Indexed by tab, in the same order as mPages.
     */
    private static final int[] TITLES = {R.string.ratio, R.string.layout, R.string.border, R.string.background};

    private final GridCollageActivity mActivity;
    private final ThreeLevelMenuView mThreeLevelMenuView;
    private final JigsawModelLayout mCollageView;
    private View mView;
    private View[] mPages;
    private LinearLayout mLayoutList;
    private BackgroundView mBackgroundView;
    /**
     * Index into RATIOS; it starts at 0, the first entry, until setRatio changes it.
     */
    private int mCurrentRatio;
    /**
     * -1 while no page is open; show sets it and back resets it.
     */
    private int mCurrentTab = -1;

    public GridCollagePropertyView(GridCollageActivity activity, ThreeLevelMenuView threeLevelMenuView,
                                   JigsawModelLayout collageView) {
        mActivity = activity;
        mThreeLevelMenuView = threeLevelMenuView;
        mCollageView = collageView;
    }

    private void create() {
        // Inflated with no parent, so the root's layout params are not applied; create() adds it
        // to the function layout at its end.
        mView = mActivity.getLayoutInflater().inflate(R.layout.collage_property_layout, null);
        // Consuming every touch keeps taps on the panel's empty areas from reaching the views
        // beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.property_close).setOnClickListener(this);
        LinearLayout ratioList = mView.findViewById(R.id.property_ratio_list);
        for (int i = 0; i < RATIOS.length; i++) {
            TextView item = new TextView(mActivity);
            item.setId(RATIO_IDS[i]);
            // The pair gives the label, for example {9, 16} reads "9:16".
            item.setText((int) RATIOS[i][0] + ":" + (int) RATIOS[i][1]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.collage_item_selector);
            item.setOnClickListener(this);
            // Each item gets its own params object, since itemParams builds a new one per call.
            ratioList.addView(item, itemParams());
        }
        mLayoutList = mView.findViewById(R.id.property_layout_list);
        ((SeekBar) mView.findViewById(R.id.border_inner_seek)).setOnSeekBarChangeListener(this);
        ((SeekBar) mView.findViewById(R.id.border_outer_seek)).setOnSeekBarChangeListener(this);
        ((SeekBar) mView.findViewById(R.id.border_corner_seek)).setOnSeekBarChangeListener(this);
        // Given the same three-level menu and collage view, so its colour and blur pages open over
        // this panel and change the same collage.
        mBackgroundView = new BackgroundView(mActivity, mThreeLevelMenuView, mCollageView);
        FrameLayout backgroundPage = mView.findViewById(R.id.property_background_page);
        backgroundPage.addView(mBackgroundView.getView());
        // The order must match TITLES and the tab numbers: ratio, layout, border, background.
        mPages = new View[]{mView.findViewById(R.id.property_ratio_page), mView.findViewById(R.id.property_layout_page),
                mView.findViewById(R.id.property_border_page), backgroundPage};
        // mView joins the other panels in this container; show hides those siblings when it opens.
        FrameLayout parent = mActivity.findViewById(R.id.function_layout);
        parent.addView(mView);
    }

    private LinearLayout.LayoutParams itemParams() {
        int size = DisplayUtils.dpToPx(mActivity, 56);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // The margins are raw pixels, while the size above is converted from dp.
        lp.setMargins(6, 6, 6, 6);
        return lp;
    }

    /** Shows the tab's page over the bottom bar. */
    public void show(int tab) {
        // create() runs once; later calls reuse the view and its BackgroundView.
        if (mView == null) {
            create();
        }
        // Every other child of the shared container is set GONE, so just this panel shows.
        ViewGroup parent = (ViewGroup) mView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setVisibility(parent.getChildAt(i) == mView ? View.VISIBLE : View.GONE);
        }
        parent.setVisibility(View.VISIBLE);
        mCurrentTab = tab;
        // tab must be 0 to 3: outside that range this loop shows no page, and TITLES[tab] below
        // throws.
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        ((TextView) mView.findViewById(R.id.property_title)).setText(TITLES[tab]);
        mView.setVisibility(View.VISIBLE);
        update();
        // The border bars are read back from the collage view each time the page opens. Because
        // these setProgress calls are not from the user, onProgressChanged ignores them.
        if (tab == 2) {
            ((SeekBar) mView.findViewById(R.id.border_inner_seek)).setProgress(mCollageView.getSpace());
            ((SeekBar) mView.findViewById(R.id.border_outer_seek)).setProgress(mCollageView.getPaddingLeft());
            ((SeekBar) mView.findViewById(R.id.border_corner_seek)).setProgress(mCollageView.getRadius());
        }
    }

    /** Rebuilds the layout list for the photo count and marks the ratio and layout in use. */
    public void update() {
        if (mView == null) {
            return;
        }
        // Marks the ratio on every call, even when another page is open.
        for (int i = 0; i < RATIO_IDS.length; i++) {
            mView.findViewById(RATIO_IDS[i]).setSelected(i == mCurrentRatio);
        }
        // Rebuilt each time because the template list depends on the current photo count.
        mLayoutList.removeAllViews();
        List<CollageTemplate> templates = TemplateFactory.getTemplates(mActivity, mCollageView.getItemCount());
        CollageTemplate current = mCollageView.getTemplateEntity();
        for (int i = 0; i < templates.size() && i < LAYOUT_IDS.length; i++) {
            final CollageTemplate template = templates.get(i);
            LayoutThumbView item = new LayoutThumbView(mActivity, template);
            item.setId(LAYOUT_IDS[i]);
            // Marked when the current template's index equals i and its cell count matches, so the
            // same index under another photo count stays unmarked.
            item.setSelected(current != null && current.getIndex() == i
                    && current.getCells().length == template.getCells().length);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCollageView.setTemplateEntity(template);
                    // Recomputes the cells at the current size before requesting layout; update()
                    // then moves the mark to the new template.
                    mCollageView.reLayout(mCollageView.getWidth(), mCollageView.getHeight());
                    mCollageView.requestLayout();
                    update();
                }
            });
            mLayoutList.addView(item, itemParams());
        }
    }

    /** Sizes the canvas to the ratio, as large as the space for it allows. */
    private void setRatio(int index) {
        mCurrentRatio = index;
        View space = mActivity.findViewById(R.id.collage_space);
        // Before the space has been laid out its size is 0. The fallback is the screen width, with
        // the height equal to it, which gives a square.
        int spaceWidth = space.getWidth() > 0 ? space.getWidth() : DisplayUtils.getScreenWidth(mActivity);
        int spaceHeight = space.getHeight() > 0 ? space.getHeight() : spaceWidth;
        float ratio = RATIOS[index][0] / RATIOS[index][1];
        int width = spaceWidth;
        // Example: space 1080x1200 with 9:16 (0.5625) gives height 1920 > 1200, so height becomes
        // 1200 and width round(1200*0.5625)=675. With 4:3 the height is 810, so 1080x810 stays.
        int height = Math.round(width / ratio);
        if (height > spaceHeight) {
            height = spaceHeight;
            width = Math.round(height * ratio);
        }
        mActivity.reDrawModelArea(width, height, false);
        update();
    }

    public void openBackgroundFolder(String groupName) {
        if (mBackgroundView != null) {
            mBackgroundView.openBackgroundFolder(groupName);
        }
    }

    /**
     * Showing page 3 first builds the panel and its BackgroundView if needed, so the call below
     * has a target.
     */
    public void onImagePickBack(String path) {
        show(3);
        mBackgroundView.onImagePickBack(path);
    }

    public void setBackgroundData() {
        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundData();
        }
    }

    public boolean isWholeHide() {
        // Counts as hidden when never built, when set hidden, or when its container is hidden.
        return mView == null || mView.getVisibility() != View.VISIBLE || ((View) mView.getParent()).getVisibility() != View.VISIBLE;
    }

    /** Back closes a shown panel and is consumed. */
    public boolean onBackPressed() {
        if (isWholeHide()) {
            return false;
        }
        // Hides just this panel; its container stays visible.
        mView.setVisibility(View.GONE);
        mCurrentTab = -1;
        return true;
    }

    public void onDestroy() {
        mPages = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.property_close) {
            onBackPressed();
            return;
        }
        // The ids are distinct, so at most one item matches.
        for (int i = 0; i < RATIO_IDS.length; i++) {
            if (id == RATIO_IDS[i]) {
                setRatio(i);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores the programmatic setProgress calls in show(), so opening the border page does
        // not rewrite the collage.
        if (!fromUser) {
            return;
        }
        // The gap and margin setters receive the current size so the cells can be laid out again;
        // setRadius takes none.
        int w = mCollageView.getWidth();
        int h = mCollageView.getHeight();
        int id = seekBar.getId();
        if (id == R.id.border_inner_seek) {
            mCollageView.setSpace(progress, w, h);
        } else if (id == R.id.border_outer_seek) {
            // The outer margin is stored as padding, which show() reads back from the left side.
            mCollageView.setPadding(progress, w, h);
        } else if (id == R.id.border_corner_seek) {
            mCollageView.setRadius(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** A layout's thumbnail: its cells drawn as small blocks. */
    private static class LayoutThumbView extends View {
        private final CollageTemplate template;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int selectedColor;

        LayoutThumbView(Context context, CollageTemplate template) {
            super(context);
            this.template = template;
            selectedColor = ContextCompat.getColor(context, R.color.this_blue);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Cell values are fractions of the thumbnail (left, top, right, bottom), inset by 3
            // px. Example: a 168 px view with cell {0, 0, 0.5, 1} draws from 3,3 to 81,165.
            float w = getWidth(), h = getHeight(), gap = 3;
            paint.setColor(isSelected() ? selectedColor : Color.LTGRAY);
            for (float[] c : template.getCells()) {
                canvas.drawRect(c[0] * w + gap, c[1] * h + gap, c[2] * w - gap, c[3] * h - gap, paint);
            }
        }
    }
}
