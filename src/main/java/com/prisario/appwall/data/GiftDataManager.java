package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;

/**
 * Keeps what this device did with each gift (shown how often, clicked) across runs, by package.
 */
public class GiftDataManager {
    private static final GiftDataManager INSTANCE = new GiftDataManager();
    private SharedPreferences preferences;

    public static GiftDataManager getInstance() {
        return INSTANCE;
    }

    /** Binds the store to the app; called when the app wall loads. */
    public void init(Context context) {
        preferences = context.getSharedPreferences("gift_data", Context.MODE_PRIVATE);
    }

    /** Fills in the gift's saved show count and click. */
    public void restore(GiftEntity gift) {
        gift.setShowCount(preferences.getInt(gift.getPackageName() + "_show", 0));
        gift.setClicked(preferences.getBoolean(gift.getPackageName() + "_clicked", false));
    }

    /** Saves the gift's show count and click, then runs the callback if there is one. */
    public void update(GiftEntity gift, GiftUpdateCallback callback) {
        preferences.edit().putInt(gift.getPackageName() + "_show", gift.getShowCount())
                .putBoolean(gift.getPackageName() + "_clicked", gift.isClicked()).apply();
        if (callback != null) {
            callback.onGiftUpdated();
        }
    }
}
