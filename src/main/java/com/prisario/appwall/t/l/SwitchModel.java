package com.prisario.appwall.t.l;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.DataChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the switching widgets rotate through: the app wall's gifts. It follows the app wall's
 * data only while it has listeners, and passes each change on to them.
 */
public class SwitchModel implements DataChangedListener {
    private final List<SwitchListener> listeners = new ArrayList<>();

    public SwitchModel() {
    }

    /** A finder rotating through the gifts; limit -1 takes them all. */
    public static SwitchFinder createFinder(int type, int limit, int intervalMs) {
        return new RotatingSwitchFinder(type, limit, intervalMs);
    }

    public List<GiftEntity> getItems() {
        return AppWallManager.getInstance().getGifts();
    }

    public void addListener(SwitchListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            AppWallManager.getInstance().registerDataChangedListener(this);
        }
    }

    public void removeListener(SwitchListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppWallManager.getInstance().unregisterDataChangedListener(this);
        }
    }

    @Override
    public void onDataChanged() {
        List<GiftEntity> items = getItems();
        // A copy, so a listener may remove itself while being told.
        for (SwitchListener listener : new ArrayList<>(listeners)) {
            listener.OnSwitchDataChanged(items);
        }
    }
}
