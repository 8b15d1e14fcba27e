package com.prisario.appwall.t.l;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotates through the gifts worth promoting (available, not installed) in list order, the first
 * limit of them (-1: all), going round after the last.
 */
public class RotatingSwitchFinder implements SwitchFinder {
    private final int type;
    private final int limit;
    private final int interval;
    private final List<GiftEntity> items = new ArrayList<>();
    private GiftEntity current;

    public RotatingSwitchFinder(int type, int limit, int intervalMs) {
        this.type = type;
        this.limit = limit;
        this.interval = intervalMs;
    }

    @Override
    public int getInterval() {
        return interval;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void load(List list) {
        take(list);
        current = items.isEmpty() ? null : items.get(0);
    }

    /** Takes the gifts again, staying on the current one while it is still among them. */
    public void bind(List list) {
        take(list);
        if (current == null || !items.contains(current)) {
            current = items.isEmpty() ? null : items.get(0);
        }
    }

    /** Lets go of the gifts; the current one is kept, so a later bind goes on from it. */
    public void unbind(List list) {
        items.clear();
    }

    /** The gift shown now, or null when there is none. */
    public GiftEntity current() {
        return current;
    }

    /** Steps to the gift after the current one, round the list, and returns it. */
    public GiftEntity next() {
        if (!items.isEmpty()) {
            current = items.get((items.indexOf(current) + 1) % items.size());
        }
        return current;
    }

    private void take(List list) {
        items.clear();
        if (list == null) {
            return;
        }
        for (Object item : list) {
            GiftEntity gift = (GiftEntity) item;
            if (gift.isAvailable() && !gift.isInstalled() && (limit < 0 || items.size() < limit)) {
                items.add(gift);
            }
        }
    }
}
