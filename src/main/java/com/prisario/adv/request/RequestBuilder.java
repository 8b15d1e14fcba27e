package com.prisario.adv.request;

import com.prisario.appwall.AppWallManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad slots by group name, each with placeholder unit ids (the ads SDK is a stand-in).
 */
public class RequestBuilder {
    private static final Map<String, AdmobIdGroup> GROUPS = new HashMap<>();

    static {
        add(new AdmobIdGroup("banner", 1, "ca-app-pub-0000000000000000/1000000001", "ca-app-pub-0000000000000000/1000000002"));
        add(new AdmobIdGroup("interstitial", 2, "ca-app-pub-0000000000000000/2000000001", "ca-app-pub-0000000000000000/2000000002"));
        add(new AdmobIdGroup("medium_rect", 3, "ca-app-pub-0000000000000000/3000000001"));
        add(new AdmobIdGroup("native", 4, "ca-app-pub-0000000000000000/4000000001"));
    }

    private static void add(AdmobIdGroup group) {
        GROUPS.put(group.getName(), group);
    }

    /** The group of this name, or null when the app has none. */
    public static AdmobIdGroup getIdGroup(String group) {
        return GROUPS.get(group);
    }

    /** Ads are enabled for every group the app knows. */
    public static boolean isAdEnabled(String group) {
        return GROUPS.containsKey(group);
    }

    /** A gift page may stand in for a missing interstitial while the app wall is enabled. */
    public static boolean isGiftEnabled() {
        return AppWallManager.getInstance().isEnabled();
    }
}
