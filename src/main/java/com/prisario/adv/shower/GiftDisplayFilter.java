/*
 * Gift predicate that matches gifts that are excluded or already installed. It is applied when
 * choosing the featured gift.
 */
package com.prisario.adv.shower;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.GiftFilter;

final class GiftDisplayFilter implements GiftFilter {
    @Override
    public boolean test(GiftEntity entity) {
        return entity.isExcluded() || entity.isInstalled();
    }
}
