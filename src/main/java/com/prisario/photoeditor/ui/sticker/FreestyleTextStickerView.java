/*
 * Runs the freestyle screen's text sticker panel, built from the same layout and the same four
 * pages as the editor panel but on BaseFreestyleStickerView. Each tab button shows the panel
 * through the base show, moves a fixed, non-swipeable pager to its page and becomes the one
 * highlighted button held in mCurrentSelectBtn. The close button clears the handled sticker before
 * hiding, and the refresh methods and useFontEntity pass straight to the pages.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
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

public class FreestyleTextStickerView extends BaseFreestyleStickerView implements View.OnClickListener {
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * Holds the highlighted tab. Hide unselects it but keeps the reference, and the next tap
     * unselects it again without harm.
     */
    private View mCurrentSelectBtn;
    private StickerView mStickerView;

    private NoScrollViewPager viewPager;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    private List<BasePagerItem> pagerItemList;

    public FreestyleTextStickerView(FreestyleActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.view_text_sticker, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallows touches on the panel itself so they never reach the views behind it.
                return true;
            }
        });
        mView.findViewById(R.id.btn_edit).setOnClickListener(this);
        mView.findViewById(R.id.btn_close).setOnClickListener(this);

        mBubbleBtn = (ImageView) mView.findViewById(R.id.btn_bubble);
        mFontBtn = (ImageView) mView.findViewById(R.id.btn_font);
        mColorBtn = (ImageView) mView.findViewById(R.id.btn_color);
        mStyleBtn = (ImageView) mView.findViewById(R.id.btn_style);
        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);

        viewPager = mView.findViewById(R.id.text_view_pager);
        // Swiping is disabled, leaving the tab buttons as the only way to change page.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        // These pages get false as their last argument, where the photo editor panel passes true.
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, mStickerView, false);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, mStickerView, false);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, mStickerView, false);
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView, false);
        // The order of adding sets the indices 0 to 3 that onClick jumps to, so keep both in step.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TextStickerPagerAdapter(mActivity, mStickerView,pagerItemList));
    }

    /**
     * switchFrame is handed to the base show. cleanCurrent decides between addView, which throws
     * for a view that already has a parent, and bringChildToFront for a view already in
     * mFunctionViewGroup.
     */
    public void show(boolean switchFrame, boolean cleanCurrent) {
        super.show(switchFrame);
        if (cleanCurrent) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    private void setSelectBtnState(View view) {
        // Clearing the previous button first means at most one tab is highlighted; passing null
        // only clears.
        if (mCurrentSelectBtn != null) {
            mCurrentSelectBtn.setSelected(false);
        }
        if (view != null) {
            mCurrentSelectBtn = view;
            mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean switchFrame) {
        super.hide(switchFrame);
        // After hide no tab is highlighted, though the pager still sits on its last page.
        setSelectBtnState(null);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_edit) {
            ((FreestyleActivity) mActivity).showEditLayout();
        } else if (id == R.id.btn_bubble) {
            // Resolves to the base class's one-argument show; the page then changes without
            // animation.
            show(false);
            viewPager.setCurrentItem(0, false);
            setSelectBtnState(mBubbleBtn);
        } else if (id == R.id.btn_font) {
            show(false);
            viewPager.setCurrentItem(1, false);
            setSelectBtnState(mFontBtn);
        } else if (id == R.id.btn_color) {
            show(false);
            viewPager.setCurrentItem(2, false);
            setSelectBtnState(mColorBtn);
        } else if (id == R.id.btn_style) {
            show(false);
            viewPager.setCurrentItem(3, false);
            setSelectBtnState(mStyleBtn);
        } else if (id == R.id.btn_close) {
            // Dropping the handled sticker and redrawing happen before hide, so the sticker view
            // is left with nothing handled.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }

    }

    public void refreshData() {
        textBubblePagerItem.refreshData();
        textFontPagerItem.refreshData();
        textColorPagerItem.refreshData();
        textStylePagerItem.refreshData();
    }

    public void useFontEntity(FontEntity entity) {
        textFontPagerItem.useFontEntity(entity);
    }

    /**
     * Identical to refreshColorData: both reload the whole color page.
     */
    public void refreshBackgroundData() {
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    public void refreshFontData() {
        textFontPagerItem.refreshData();
    }

    public void refreshStyleData() {
        textStylePagerItem.refreshData();
    }
}
