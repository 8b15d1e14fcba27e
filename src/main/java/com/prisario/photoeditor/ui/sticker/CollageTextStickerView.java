/*
 * Builds the text sticker panel for the collage screen, with four tool buttons that each open one
 * page of a non-swipeable pager: bubble, font, colour and style, at pages 0 to 3 in that order.
 * Each page item works on the shared StickerView, and all but the style item also get this panel.
 * Button clicks show the panel, switch the page without animation and mark that button as
 * selected. Closing clears the sticker being handled and hides the panel, which also clears the
 * button selection. The refresh methods forward to the matching page items so the host can reload
 * their data.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.CollageActivity;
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

public class CollageTextStickerView extends BaseStickerView implements View.OnClickListener {
    private View mView;
    private ImageView mBubbleBtn;
    private ImageView mFontBtn;
    private ImageView mColorBtn;
    private ImageView mStyleBtn;
    /**
     * The tool button now marked selected, or the last one cleared; setSelectBtnState keeps
     * exactly one button marked at a time.
     */
    private View mCurrentSelectBtn;

    private NoScrollViewPager viewPager;
    private List<BasePagerItem> pagerItemList;
    private StickerView mStickerView;
    private TextBubblePagerItem textBubblePagerItem;
    private TextFontPagerItem textFontPagerItem;
    private TextColorPagerItem textColorPagerItem;
    private TextStylePagerItem textStylePagerItem;
    public CollageTextStickerView(CollageActivity activity,StickerView stickerView){
        super(activity);
        mStickerView = stickerView;
        this.mView = activity.getLayoutInflater().inflate(R.layout.layout_text_sticker, null);
        this.mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.edit).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);
        mBubbleBtn = (ImageView) mView.findViewById(R.id.bubble);
        mFontBtn = (ImageView) mView.findViewById(R.id.font);
        mColorBtn = (ImageView) mView.findViewById(R.id.color);
        mStyleBtn = (ImageView) mView.findViewById(R.id.style);

        mBubbleBtn.setOnClickListener(this);
        mFontBtn.setOnClickListener(this);
        mColorBtn.setOnClickListener(this);
        mStyleBtn.setOnClickListener(this);
        viewPager = mView.findViewById(R.id.no_scroll_view_pager);
        //禁止滑动
        viewPager.setScrollable(false);
        pagerItemList = new ArrayList<>();
        // List order sets page indexes, so onClick's setCurrentItem values 0 to 3 rely on bubble,
        // font, colour, style being added in this order.
        textBubblePagerItem = new TextBubblePagerItem(mActivity,CollageTextStickerView.this,mStickerView,false);
        textFontPagerItem = new TextFontPagerItem(mActivity,CollageTextStickerView.this,mStickerView,false);
        textColorPagerItem = new TextColorPagerItem(mActivity,CollageTextStickerView.this,mStickerView,false);
        // The style item is built without a reference to this panel, unlike the other three.
        textStylePagerItem = new TextStylePagerItem(mActivity, mStickerView,false);
        pagerItemList.add(textBubblePagerItem);
        pagerItemList.add(textFontPagerItem);
        pagerItemList.add(textColorPagerItem);
        pagerItemList.add(textStylePagerItem);
        viewPager.setAdapter(new TextStickerPagerAdapter(mActivity,mStickerView,pagerItemList));
    }


    /**
     * With null, the old button is unselected but still stored, and no button stays marked;
     * otherwise the old button is cleared and the new one marked.
     */
    private void setSelectBtnState(View view) {
        if (this.mCurrentSelectBtn != null) {
            this.mCurrentSelectBtn.setSelected(false);
        }
        if (view != null) {
            this.mCurrentSelectBtn = view;
            this.mCurrentSelectBtn.setSelected(true);
        }
    }

    @Override
    public void hide(boolean toBottom) {
        // Hiding clears the button highlight, so the next tool click starts from a clean state.
        super.hide(toBottom);
        setSelectBtnState(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for edit and close, so those clicks leave the button selection to hide or to
        // the edit layout.
        View view = null;
        if (id == R.id.edit) {
            ((CollageActivity) mActivity).showEditLayout();
        } else if (id == R.id.bubble) {
            // Example: tapping font shows the panel, jumps straight to page 1 without animation
            // and marks the font button.
            show(false);
            view = this.mBubbleBtn;
            this.viewPager.setCurrentItem(0,false);
        } else if (id == R.id.font) {
            show(false);
            view = this.mFontBtn;
            this.viewPager.setCurrentItem(1,false);
        } else if (id == R.id.color) {
            show(false);
            view = this.mColorBtn;
            this.viewPager.setCurrentItem(2,false);
        } else if (id == R.id.style) {
            show(false);
            view = this.mStyleBtn;
            this.viewPager.setCurrentItem(3,false);
        } else if (id == R.id.close) {
            // Clearing the handling sticker and redrawing drops the selection frame from the
            // canvas before the panel slides away.
            mStickerView.setHandlingSticker(null);
            mStickerView.invalidate();
            hide(true);
        }
        if (view != null) {
            setSelectBtnState(view);
        }

    }

    public void refreshBackgroundData() {
        // Same work as refreshColorData; both reload only the colour page.
        textColorPagerItem.refreshData();
    }

    public void refreshColorData() {
        textColorPagerItem.refreshData();
    }

    /**
     * Reloads all four pages, for changes that touch every tool.
     */
    public void refreshData() {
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

    /**
     * mask true adds mView as a new child of mFunctionViewGroup and needs it parentless. mask
     * false only raises an existing child.
     */
    public void show(boolean toTop, boolean mask) {
        super.show(toTop);
        if (mask) {
            this.mFunctionViewGroup.addView(this.mView);
        } else {
            this.mFunctionViewGroup.bringChildToFront(this.mView);
        }
    }

    public void useFontEntity(FontEntity entity){
        // Forwards the font to the font page, which applies it there; this panel keeps no font
        // state of its own.
        textFontPagerItem.useFontEntity(entity);
    }
}
