package com.prisario.appwall.model.filter;

import java.util.List;

/**
 * Chooses one gift from the app wall's gifts, or null for none.
 */
public interface GiftFilter {
    Object select(List list);
}
