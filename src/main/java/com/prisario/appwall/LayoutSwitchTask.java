package com.prisario.appwall;

import com.prisario.appwall.t.l.RotatingSwitchFinder;

/**
 * A tick of an AppWallLayout's timer: shows the next gift.
 */
class LayoutSwitchTask implements Runnable {
    private final AppWallLayout layout;

    LayoutSwitchTask(AppWallLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.bindItems(((RotatingSwitchFinder) layout.mSwitchFinder).next());
    }
}
