package com.prisario.appwall;

import com.prisario.appwall.t.l.RotatingSwitchFinder;

/**
 * Reloads an AppWallAnimLayout's gifts after the app wall's data changed, and shows the first.
 */
class ReloadTask implements Runnable {
    private final AppWallAnimLayout layout;

    ReloadTask(AppWallAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (!layout.mScheduledTask.isEnabled()) {
            return;
        }
        layout.mSwitchFinder.load(layout.mSwitchModel.getItems());
        layout.mScheduledTask.setInterval(layout.mSwitchFinder.getInterval());
        layout.getCurrentHolder().bind(((RotatingSwitchFinder) layout.mSwitchFinder).current());
        layout.mScheduledTask.schedule();
    }
}
