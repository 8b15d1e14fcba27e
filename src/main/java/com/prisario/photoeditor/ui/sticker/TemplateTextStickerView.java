/*
 * Shows a text sticker editing panel whose four tab buttons switch a non-swipeable pager between
 * bubble, font, color and style pages, each built on the same StickerView. The index passed in
 * onClick must match the order in which the pages are added to pagerItemList. mCurrentSelectBtn
 * tracks which tab button is highlighted, and hide clears that highlight. The refresh methods let
 * callers reload one page's data or all four.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.ui.sticker.adapter.TextStickerPagerAdapter;
import com.prisario.photoeditor.ui.sticker.pager.TextBubblePagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextColorPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextFontPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.TextStylePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class TemplateTextStickerView extends BaseStickerView2 implements View.OnClickListener {
    /**
     * The highlighted tab button, or null before the first tab tap.
     */
    private View mCurrentSelectBtn;
    private List<BasePagerItem> pagerItemList;
    private StickerView mStickerView;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    private ImageView mBubbleBtn;
    private ImageView mColorBtn;
    private ImageView mFontBtn;
    private ImageView mStyleBtn;
    private View mView;
    private NoScrollViewPager viewPager;

    public TemplateTextStickerView(TemplateActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_template_text_sticker, null);
        // Consumes all touches on the panel so they do not reach views underneath.
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(R.id.btn_edit).setOnClickListener(this);
        mView.findViewById(R.id.btn_close).setOnClickListener(this);
        mBubbleBtn = (ImageView) mView.findViewById(R.id.iv_bubble);
        mFontBtn = (ImageView) mView.findViewById(R.id.iv_font);
        mColorBtn = (ImageView) mView.findViewById(R.id.iv_color);
        mStyleBtn = (ImageView) mView.findViewById(R.id.iv_style);

        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);

        viewPager = (NoScrollViewPager) mView.findViewById(R.id.text_view_pager);
        // Swiping is turned off, so pages change only through the tab buttons in onClick.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, stickerView, false);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, stickerView, false);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, stickerView, false);
        textStylePagerItem = new TextStylePagerItem(mActivity, stickerView, false);
        // The order here fixes the page indices used in onClick: bubble 0, font 1, color 2, style
        // 3.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TextStickerPagerAdapter(mActivity, stickerView, pagerItemList));

    }

    /**
     * Clears the old highlight and sets the new one. Passing null only clears, leaving
     * mCurrentSelectBtn on the old button, which the next call simply deselects again.
     */
    private void setSelectBtnState(View btn) {
        if (mCurrentSelectBtn != null)
            mCurrentSelectBtn.setSelected(false);

        if (btn != null) {
            mCurrentSelectBtn = btn;
            mCurrentSelectBtn.setSelected(true);
        }

    }

    @Override
    public void hide(boolean withAnim) {
        super.hide(withAnim);
        // Drops the tab highlight so no button appears selected when the panel is next shown.
        setSelectBtnState(null);

    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_edit) {
            ((TemplateActivity) mActivity).showEditLayout();
        } else if (id == R.id.iv_bubble) {
            // Each tab tap first calls show(false), then jumps to its page without animation and
            // highlights its own button.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.iv_font) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.iv_color) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.iv_style) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
        } else if (id == R.id.btn_close) {
            // Clearing the handling sticker and invalidating makes the StickerView redraw without
            // a handling sticker before the panel hides.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
    }

    public void refreshBackgroundData() {
        // Refreshes the color page, exactly as refreshColorData does, so background and color data
        // share that page.
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    public void refreshData() {
        // Reloads all four pages, in the same order they sit in the pager.
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }

    public void show(boolean withAnim, boolean needAddView) {
        super.show(withAnim);
        FrameLayout viewGroup = mFunctionViewGroup;
        // Pass true only while mView has no parent, since ViewGroup.addView throws for a child
        // that is already attached; otherwise the view is brought in front of its siblings.
        if (needAddView)
            viewGroup.addView(mView);
        else viewGroup.bringChildToFront(mView);

    }

    public void useFontEntity(FontEntity fontEntity) {
        // Delegates to the font page only; the pager position and the tab highlight are left as
        // they are.
        textFontPagerItem.useFontEntity(fontEntity);
    }

}
