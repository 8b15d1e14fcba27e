package com.prisario.appwall;

import com.prisario.adv.dialog.CustomProgressDialog;

/**
 * Opens the gift a touched AppWallLayout showed, closes the progress and lets the layout switch
 * again.
 */
class OpenGiftTask implements Runnable {
    private final AppWallLayout layout;
    private final GiftEntity entity;

    OpenGiftTask(AppWallLayout layout, GiftEntity entity) {
        this.layout = layout;
        this.entity = entity;
    }

    @Override
    public void run() {
        CustomProgressDialog.dismissAll();
        AppWallManager.getInstance().openGift(entity);
        layout.mScheduledTask.schedule();
    }
}
