package com.prisario.appwall;

import com.prisario.appwall.t.l.RotatingSwitchFinder;

/**
 * A tick of an AppWallAnimLayout's timer: binds the next gift to the hidden child and flips to it.
 */
class SwitchTask implements Runnable {
    private final AppWallAnimLayout layout;

    SwitchTask(AppWallAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        GiftEntity next = ((RotatingSwitchFinder) layout.mSwitchFinder).next();
        if (next != null && !next.equals(layout.getCurrentHolder().entity)) {
            layout.getNextHolder().bind(next);
            layout.showNext();
        }
    }
}
