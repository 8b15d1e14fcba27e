package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.GiftFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gifts of the app wall, in the order the gift list gives them.
 */
public class GiftList {
    private final List<GiftEntity> gifts;

    public GiftList(List<GiftEntity> gifts) {
        this.gifts = Collections.unmodifiableList(gifts);
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    /** The gifts the filter doesn't leave out, in list order. */
    public ArrayList<GiftEntity> filter(GiftFilter filter) {
        ArrayList<GiftEntity> result = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            if (!filter.test(gift)) {
                result.add(gift);
            }
        }
        return result;
    }

    /** The gift the filter chooses from the list, or null. */
    public GiftEntity selectGift(com.prisario.appwall.model.filter.GiftFilter filter) {
        return (GiftEntity) filter.select(new ArrayList<>(gifts));
    }

    /** The list was shown: each gift's show count goes up, and is saved. */
    public void notifyShown() {
        for (GiftEntity gift : gifts) {
            gift.setShowCount(gift.getShowCount() + 1);
            GiftDataManager.getInstance().update(gift, null);
        }
    }
}
