package com.prisario.appwall;

import android.content.Context;

import com.prisario.appwall.data.DataChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app wall: the list of promoted apps ("gifts") and the screens showing it. Loading the gifts
 * belongs to the ads part, which is not built yet: until then the wall holds no apps.
 */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final List<DataChangedListener> listeners = new ArrayList<>();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /** The number of apps on the wall: none while no gifts are loaded. */
    public int getAppCount() {
        return 0;
    }

    /**
     * Opens the wall's screen. With no apps loaded there is nothing to show, so nothing opens; the
     * ads part adds the screen with the gifts.
     */
    public void openAppWall(Context context) {
    }

    public void addDataChangedListener(DataChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataChangedListener(DataChangedListener listener) {
        listeners.remove(listener);
    }
}
