package com.prisario.appwall.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.prisario.appwall.GiftEntity;

/**
 * Helpers of the app-wall screens.
 */
public class AppWallUtils {
    /** Logs the app wall's steps: off in this build. */
    public static boolean DEBUG = false;

    /** Opens the link in whatever app shows it; nothing happens where no app can. */
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** A gift is new until it is clicked. */
    public static boolean isNewGift(GiftEntity entity) {
        return !entity.isClicked();
    }

    /** The description led by the drawable, sized to a line of text. */
    public static CharSequence formatDescription(Context context, String description, int drawableRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 16);
        drawable.setBounds(0, 0, size, size);
        SpannableString text = new SpannableString("  " + description);
        text.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
