package com.prisario.adv.request;

import java.util.Arrays;
import java.util.List;

/**
 * One named ad slot: its type (1 banner, 2 interstitial, 3 medium rectangle, 4 native) and the
 * unit ids an agent tries in order.
 */
public class AdmobIdGroup {
    private final String name;
    private final int type;
    private final List<String> items;

    public AdmobIdGroup(String name, int type, String... items) {
        this.name = name;
        this.type = type;
        this.items = Arrays.asList(items);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<String> getItems() {
        return items;
    }
}
