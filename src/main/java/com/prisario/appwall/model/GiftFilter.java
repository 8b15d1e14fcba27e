package com.prisario.appwall.model;

import com.prisario.appwall.GiftEntity;

/**
 * Picks gifts out of a gift list: those for which test is true are left out.
 */
public interface GiftFilter {
    boolean test(GiftEntity entity);
}
