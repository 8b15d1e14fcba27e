package com.prisario.adv;

import photo.filter.selfie.beauty.camera.R;

/**
 * The attribute sets of the app wall's views, read at fixed indices. obtainStyledAttributes needs
 * each set in ascending id order: the attrs are declared in res/values/appwall.xml in this order,
 * and aapt numbers them as declared, so index i below has the i-th smallest id.
 */
public final class AdStyleable {
    /** 0 animStyle, 1 details, 2 default drawable, 3 name, 4 imageMode, 5 item layout, 6 enabled, 7 interval, 8 limit, 9 switch type. */
    public static final int[] APP_WALL_ATTRS = {R.attr.appwallAnimStyle, R.attr.appwallDetails,
            R.attr.appwallDefault, R.attr.appwallName, R.attr.appwallImageMode, R.attr.appwallItemLayout,
            R.attr.appwallEnabled, R.attr.appwallInterval, R.attr.appwallLimit, R.attr.appwallSwitchType};

    /** 0 image, 1 imageLength, 2 text, 3 text background, 4 textMargin, 5 textPadding, 6 textSize. */
    public static final int[] APP_WALL_VIEW = {R.attr.appwallImage, R.attr.appwallImageLength,
            R.attr.appwallText, R.attr.appwallTextBackground, R.attr.appwallTextMargin,
            R.attr.appwallTextPadding, R.attr.appwallTextSize};

    /** 0 corner radius. */
    public static final int[] GIFT_CORNER_IMAGE_VIEW = {R.attr.giftCornerRadius};

    private AdStyleable() {
    }
}
