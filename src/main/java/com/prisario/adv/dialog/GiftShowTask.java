/*
 * Background job that saves a gift through GiftDataManager after RateDialog has raised its show
 * count, so the next rotation sees the new count.
 */
package com.prisario.adv.dialog;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftDataManager;
import com.prisario.appwall.data.GiftUpdateCallback;

class GiftShowTask implements Runnable {
    final GiftEntity entity;
    final RateDialog dialog;

    GiftShowTask(RateDialog rateDialog, GiftEntity entity) {
        this.dialog = rateDialog;
        this.entity = entity;
    }

    @Override
    public void run() {
        GiftDataManager.getInstance().update(this.entity, new GiftUpdateCallback());
    }
}
