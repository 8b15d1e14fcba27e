package com.prisario.appwall;

import com.prisario.adv.dialog.CustomProgressDialog;

/**
 * Opens the gift a touched AppWallAnimLayout child showed, closes the progress and lets the
 * layout switch again.
 */
class HolderOpenGiftTask implements Runnable {
    private final ItemHolder holder;
    private final GiftEntity entity;

    HolderOpenGiftTask(ItemHolder holder, GiftEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void run() {
        CustomProgressDialog.dismissAll();
        AppWallManager.getInstance().openGift(entity);
        holder.parent.mScheduledTask.schedule();
    }
}
