/*
 * Runs the photo editor's text sticker panel. Four tab buttons each call the base show, turn a
 * non-swipeable pager to one of four fixed pages (bubble, font, color, style) and highlight
 * themselves, with mCurrentSelectBtn holding the single highlighted button. The pages are built
 * once in the constructor and share the StickerView; the refresh methods and useFontEntity forward
 * to them. Closing clears the handled sticker before hiding, and every hide drops the highlight.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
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

public class EditorTextStickerView extends BaseEditorStickerView implements View.OnClickListener {
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * The last button passed to setSelectBtnState. It stays set after hide, which only unselects
     * it.
     */
    private View mCurrentSelectBtn;
    private StickerView mStickerView;

    private NoScrollViewPager viewPager;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    private List<BasePagerItem> pagerItemList;

    public EditorTextStickerView(PhotoEditorActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.view_text_sticker, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches on the panel itself so they do not pass to the
                // views behind it.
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
        // Paging happens only through the tab buttons, so swipes are turned off.
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        // Pages here receive true as their last argument; the freestyle panel builds the same
        // pages with false.
        textBubblePagerItem = new TextBubblePagerItem(mActivity, this, mStickerView, true);
        textFontPagerItem = new TextFontPagerItem(mActivity, this, mStickerView, true);
        textColorPagerItem = new TextColorPagerItem(mActivity, this, mStickerView, true);
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView, true);
        // The order of adding fixes the page indices 0 to 3 used in onClick, so reorder both
        // together.
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TextStickerPagerAdapter(mActivity, mStickerView,pagerItemList));
    }

    /**
     * The first argument goes to the base show. The second picks addView, which throws if mView
     * already has a parent, or bringChildToFront for a panel already attached.
     */
    public void show(boolean cleanCurrent, boolean switchFrame) {
        super.show(cleanCurrent);
        if (switchFrame) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }

    private void setSelectBtnState(View view) {
        // Unselecting the old button first keeps at most one tab highlighted; a null view only
        // clears.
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
        // Reopening the panel therefore shows no tab highlighted, although the pager keeps its
        // last page.
        setSelectBtnState(null);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_edit) {
            ((PhotoEditorActivity) mActivity).showEditLayout();
        } else if (id == R.id.btn_bubble) {
            // This is the base class's one-argument show, not the two-argument one above; the page
            // then changes without animation.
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
            // The active sticker is cleared and the view redrawn before hiding, so the sticker
            // view is left with no handled sticker.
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
     * Same call as refreshColorData: both reload the whole color page.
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
