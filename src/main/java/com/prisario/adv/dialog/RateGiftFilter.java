/*
 * Keeps gifts that have priority 5 or more, are already installed, or were already opened.
 */
package com.prisario.adv.dialog;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.GiftFilter;

class RateGiftFilter implements GiftFilter {
    final RateDialog dialog;

    RateGiftFilter(RateDialog rateDialog) {
        this.dialog = rateDialog;
    }

    @Override
    public boolean test(GiftEntity giftEntity) {
        return giftEntity.getPriority() >= 5 || giftEntity.isInstalled() || giftEntity.isOpened();
    }
}
