/*
 * Builds the panel of background choices for the freestyle canvas and keeps its highlight in step
 * with the canvas background. The constructor runs initView, which reads the canvas's current
 * background object and outlines the matching button. Clicks are routed in three ways: the picker
 * button goes to the activity's color picker, white and black go to the background menu, and plain
 * color, gradient and matte each open a new sub-view on the two-level menu. Each setSelect method
 * moves a single shared outline drawable to one child. The picker button's fill is swapped between
 * a dark default and a copy tinted with the picked color.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.base.BasePager;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.lb.library.DensityUtils;

import resource.ColorRes;
import resource.DrawableRes;
import resource.ViewIds;
import resource.LayoutRes;

public class FreestyleBgColorPager extends BasePager implements View.OnClickListener {

    private FreestyleActivity mActivity;
    private ViewGroup rootView;
    private FreeStyleView mFreeStyleView;
    private FreestyleBgMenu freestyleBgMenu;
    private TwoLevelMenu bgTwoLevelMenu;

    private FrameLayout btnColor;
    private FrameLayout btnBlackColor;
    private FrameLayout btnWhiteColor;
    private FrameLayout btnPickerColor;
    private FrameLayout btnGradientColor;
    private FrameLayout btnMatteColor;

    private ImageView ivColor;
    private ImageView ivBlackColor;
    private ImageView ivWhiteColor;
    private ImageView ivPickerColor;
    private ImageView ivGradientColor;
    private ImageView ivMatteColor;

    /**
     * A stroke-only rounded outline used as the foreground of whichever button is selected.
     * setSelectView clears it from every other child, so one button shows it at a time.
     */
    private GradientDrawable selectDrawable;
    /**
     * The picker button's fill while it is not selected. pickerColorDrawable is its fill while
     * selected, tinted to the picked color.
     */
    private GradientDrawable pickerColorDefaultDrawable;
    private GradientDrawable pickerColorDrawable;

    /**
     * The collaborators must be stored before initView runs, because initView reads the canvas
     * background through mFreeStyleView.
     */
    public FreestyleBgColorPager(FreestyleActivity activity, FreeStyleView freeStyleView, FreestyleBgMenu freestyleBgMenu, TwoLevelMenu bgTwoLevelMenu) {
        super(activity);
        this.mActivity = activity;
        this.mFreeStyleView = freeStyleView;
        this.freestyleBgMenu = freestyleBgMenu;
        this.bgTwoLevelMenu = bgTwoLevelMenu;
        initView();
    }

    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void refreshData() {
    }


    public void initView() {
        // The layout is inflated with no parent. This pager does not attach it to any view
        // hierarchy itself.
        mContentView = mActivity.getLayoutInflater().inflate(LayoutRes.layout_freestyle_bg_color, null);
        rootView = mContentView.findViewById(ViewIds.layout_bg_colors);

        btnPickerColor = mContentView.findViewById(ViewIds.btn_picker_color);
        btnWhiteColor = mContentView.findViewById(ViewIds.btn_white_color);
        btnBlackColor = mContentView.findViewById(ViewIds.btn_black_color);
        btnColor = mContentView.findViewById(ViewIds.btn_color);
        btnGradientColor = mContentView.findViewById(ViewIds.btn_gradient_color);
        btnMatteColor = mContentView.findViewById(ViewIds.btn_matte_color);
        btnPickerColor.setOnClickListener(this);
        btnWhiteColor.setOnClickListener(this);
        btnBlackColor.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnGradientColor.setOnClickListener(this);
        btnMatteColor.setOnClickListener(this);

        ivPickerColor = mContentView.findViewById(ViewIds.iv_picker_color);
        ivWhiteColor = mContentView.findViewById(ViewIds.iv_white_color);
        ivBlackColor = mContentView.findViewById(ViewIds.iv_black_color);
        ivColor = mContentView.findViewById(ViewIds.iv_color);
        ivGradientColor = mContentView.findViewById(ViewIds.iv_gradient_color);
        ivMatteColor = mContentView.findViewById(ViewIds.iv_matte_color);

        // One 5 dp corner radius is shared by both picker fills and the selection outline, so they
        // line up with each other.
        int r = DensityUtils.dpToPx(mActivity, 5);
        pickerColorDefaultDrawable = new GradientDrawable();
        pickerColorDefaultDrawable.setColor(0xFF3b3b3b);
        pickerColorDefaultDrawable.setCornerRadius(r);

        pickerColorDrawable = new GradientDrawable();
        // The white fill is the base for the LightingColorFilter in setSelectView. A multiplier of
        // 1 scales each channel to about zero, so the added picked color replaces the white. For
        // example, a red channel of 0xFF becomes 0 + 0x21 when the color is 0xFF2196F3.
        pickerColorDrawable.setColor(0xFFFFFFFF);
        pickerColorDrawable.setCornerRadius(r);

        btnPickerColor.setBackground(pickerColorDefaultDrawable);
        ivPickerColor.setImageResource(DrawableRes.ic_color_picker);

        ImageLoader.loadRoundedImage(mActivity, DrawableRes.bg_white_color, ivWhiteColor, 5);
        ImageLoader.loadRoundedImage(mActivity, DrawableRes.bg_black_color, ivBlackColor, 5);
        ImageLoader.loadRoundedImage(mActivity, DrawableRes.bg_color, ivColor, 5);
        ImageLoader.loadRoundedImage(mActivity, DrawableRes.bg_gradient_color, ivGradientColor, 5);
        ImageLoader.loadRoundedImage(mActivity, DrawableRes.bg_matte_color, ivMatteColor, 5);

        selectDrawable = new GradientDrawable();
        selectDrawable.setStroke(DensityUtils.dpToPx(mActivity, 2), androidx.core.content.ContextCompat.getColor(mActivity, ColorRes.select_stroke));
        selectDrawable.setCornerRadius(r);

        // The runtime type of the background decides the highlight: Integer for the solid-color
        // buttons, Drawable for gradient and Shader for matte. Any other object, including null,
        // leaves every button unselected.
        Object p = mFreeStyleView.getBgObject();
        FrameLayout frameLayout;
        if (p instanceof Integer) {
            int color = (int) p;
            // The picker flag is checked before the white and black comparisons. A color picked as
            // exactly white therefore highlights the picker button, not the white button.
            if (mFreeStyleView.isPickerColor()) {
                frameLayout = btnPickerColor;
            } else if (color == Color.WHITE) {
                frameLayout = btnWhiteColor;
            } else if (color == Color.BLACK) {
                frameLayout = btnBlackColor;
            } else {
                frameLayout = btnColor;
            }
        } else if (p instanceof Drawable) {
            frameLayout = btnGradientColor;
        } else if (p instanceof Shader) {
            frameLayout = btnMatteColor;
        } else {
            return;
        }
        setSelectView(frameLayout);
    }

    @Override
    public boolean onBackPressed() {
        // An open sub-view on the two-level menu consumes back first. Only when it declines does
        // the base pager handle back.
        if (bgTwoLevelMenu.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Every child of rootView is cast to FrameLayout, and index 0 is treated as the picker button,
     * so the layout must keep that order. When the picker is selected, the background must already
     * be an Integer, or the cast from getBgObject fails.
     */
    public void setSelectView(FrameLayout frameLayout) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            FrameLayout childView = (FrameLayout) rootView.getChildAt(i);
            if (childView == frameLayout) {
                childView.setForeground(selectDrawable);
                // the first child is the color picker button, tinted with the picked color
                if (i == 0) {
                    int color = (int) mFreeStyleView.getBgObject();
                    pickerColorDrawable.setColorFilter(new LightingColorFilter(1, color));
                    // The icon becomes white on dark colors and black on light ones. Black has
                    // luminance 0, which is below 0.5, so it gets a white icon. White has
                    // luminance 1.0, so it gets a black icon.
                    ivPickerColor.setColorFilter(new LightingColorFilter(1, ColorUtils.calculateLuminance(color) < 0.5 ? Color.WHITE : Color.BLACK));
                    childView.setBackground(pickerColorDrawable);
                }
            } else {
                childView.setForeground(null);
                if (i == 0) {
                    // A picker button that is not selected goes back to the dark default fill, and
                    // its icon filter is removed. This happens even if it was not highlighted
                    // before.
                    childView.setBackground(pickerColorDefaultDrawable);
                    ivPickerColor.setColorFilter(null);
                }
            }
        }
    }

    /**
     * Unlike the black, white and picker setters, this setter and the gradient and matte ones only
     * move the highlight. They leave the canvas background unchanged.
     */
    public void setSelectColor() {
        setSelectView(btnColor);
    }

    public void setSelectBlackColor() {
        // The second argument is false here and true in setPickerColor. initView reads that flag
        // back through isPickerColor to decide between the picker and the other color buttons.
        mFreeStyleView.setColorBg(Color.BLACK, false);
        setSelectView(btnBlackColor);
    }

    public void setSelectWhiteColor() {
        mFreeStyleView.setColorBg(Color.WHITE, false);
        setSelectView(btnWhiteColor);
    }

    /**
     * The background is set before setSelectView because setSelectView reads getBgObject to tint
     * the picker button.
     */
    public void setPickerColor(int color) {
        mFreeStyleView.setColorBg(color, true);
        setSelectView(btnPickerColor);
    }

    public void setSelectGradientColor() {
        setSelectView(btnGradientColor);
    }

    public void setSelectMatteColor() {
        setSelectView(btnMatteColor);
    }

    @Override
    public void onClick(View v) {
        // Every button except the picker calls onColorPickerEnd first, which leaves picker mode
        // before the new choice is made. Plain color, gradient and matte each build a new sub-view
        // on every click and attach it to bgTwoLevelMenu.
        int i = v.getId();
        if (i == ViewIds.btn_picker_color) {
            mActivity.onColorPickerStart();
        } else if (i == ViewIds.btn_white_color) {
            mActivity.onColorPickerEnd();
            freestyleBgMenu.selectWhiteColor();
        } else if (i == ViewIds.btn_black_color) {
            mActivity.onColorPickerEnd();
            freestyleBgMenu.selectBlackColor();
        } else if (i == ViewIds.btn_color) {
            mActivity.onColorPickerEnd();
            new FreestyleBgColorView(mActivity, mFreeStyleView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (i == ViewIds.btn_gradient_color) {
            mActivity.onColorPickerEnd();
            new FreestyleBgGradientView(mActivity, mFreeStyleView, freestyleBgMenu).attach(bgTwoLevelMenu);
        } else if (i == ViewIds.btn_matte_color) {
            mActivity.onColorPickerEnd();
            new FreestyleBgMatteView(mActivity, mFreeStyleView, freestyleBgMenu).attach(bgTwoLevelMenu);
        }
    }
}
