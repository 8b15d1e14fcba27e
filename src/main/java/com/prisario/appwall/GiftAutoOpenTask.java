package com.prisario.appwall;

/**
 * Opens the gift the app wall's screen opens by itself, unless the screen was left meanwhile.
 */
class GiftAutoOpenTask implements Runnable {
    private final GiftActivity activity;
    private final GiftEntity entity;

    GiftAutoOpenTask(GiftActivity activity, GiftEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            AppWallManager.getInstance().openGift(entity);
        }
    }
}
