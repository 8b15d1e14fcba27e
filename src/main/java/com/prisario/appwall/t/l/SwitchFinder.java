package com.prisario.appwall.t.l;

import java.util.List;

/**
 * Picks, from the app wall's gifts, the one a switching widget shows, and how long it stays.
 */
public interface SwitchFinder {
    /** Milliseconds each gift stays shown. */
    int getInterval();

    /** Takes the gifts to switch between and starts again from the first. */
    void load(List items);

    /** The switch type the finder was made for. */
    int getType();
}
