/*
 * Chooses which app-wall gift to feature and opens the gift display with up to three further
 * gifts. Static state drives the rotation. lastPriority remembers the featured gift's priority,
 * and prepareGift moves to the first gift in list order with a higher priority, wrapping to the
 * first gift. The featured gift is kept until three showGift calls have used it or it becomes
 * installed or excluded. Both lists come from AppWallManager's gift list, filtered by
 * GiftDisplayFilter and GiftPreloadFilter.
 */
package com.prisario.adv.shower;

import android.content.Context;

import com.prisario.adv.agent.AdListener2;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftList;

import java.util.ArrayList;
import java.util.Iterator;

public class GiftAdHelper {

    private static int showCount;
    private static int lastPriority;
    private static GiftEntity pendingGift;

    public static void showGift(Context context, AdListener2 adListener) {
        prepareGift();
        // Captured before the counter below may clear pendingGift. It is null when no gift list
        // exists or the filtered list is empty.
        GiftEntity gift = pendingGift;
        ArrayList<GiftEntity> giftList = new ArrayList<>();
        GiftList appWallGiftList = AppWallManager.getInstance().getGiftList();
        if (appWallGiftList != null) {
            ArrayList<GiftEntity> giftEntityList = appWallGiftList.filter(new GiftPreloadFilter());
            if (giftEntityList.size() != 0) {
                // Stops once three extra gifts are collected.
                for (int i = 0; i < giftEntityList.size() && giftList.size() < 3; i++) {
                    GiftEntity gitEntity = giftEntityList.get(i);
                    // Skips gifts with the featured gift's priority, which removes the featured
                    // gift itself from the extras.
                    if (gitEntity.getPriority() != lastPriority) {
                        giftList.add(gitEntity);
                    }
                }
            }
        }
        GiftDisplayActivity.openGiftDisplay(context, gift, giftList, adListener);
        showCount++;
        // Example: the third call resets the count and clears pendingGift, so the fourth call has
        // prepareGift pick a new gift.
        if (showCount == 3) {
            showCount = 0;
            pendingGift = null;
        }
    }

    public static boolean hasGift() {
        prepareGift();
        return pendingGift != null && !pendingGift.isInstalled() && !pendingGift.isExcluded();
    }

    public static void prepareGift() {
        // A pending gift that is still neither installed nor excluded is kept; this is what makes
        // successive calls feature the same gift.
        if (pendingGift != null && !pendingGift.isInstalled() && !pendingGift.isExcluded()) {
            return;
        }
        pendingGift = null;
        GiftList gitList = AppWallManager.getInstance().getGiftList();
        if (gitList == null) {
            return;
        }
        ArrayList<GiftEntity> giftArrayList = gitList.filter(new GiftDisplayFilter());
        if (giftArrayList.size() == 0) {
            return;
        }
        Iterator giftIterator = giftArrayList.iterator();
        while (true) {
            if (giftIterator.hasNext()) {
                GiftEntity next = (GiftEntity) giftIterator.next();
                // Takes the first gift in list order whose priority exceeds the last one. For
                // example, with priorities 1, 2, 3 and lastPriority 2, it picks the gift with
                // priority 3.
                if (next.getPriority() > lastPriority) {
                    pendingGift = next;
                    break;
                }
            } else {
                break;
            }
        }
        // Nothing higher: wrap to the first gift so the cycle starts again.
        if (pendingGift == null) {
            pendingGift = giftArrayList.get(0);
        }
        // Remembered, so the next selection and the extras filter in showGift compare against this
        // priority.
        lastPriority = pendingGift.getPriority();
    }
}
