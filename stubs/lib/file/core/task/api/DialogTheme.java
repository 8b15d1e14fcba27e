/*
 * Stand-in for the maker's private file/SD-access library class lib.file.core.task.api.DialogTheme,
 * which no registry serves: the colours and progress drawable of the library's dialogs, only the
 * members the app calls.
 */
package lib.file.core.task.api;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class DialogTheme {
    private static final DialogTheme INSTANCE = new DialogTheme();

    private int accentColor = 0xFF2196F3;
    private int titleColor = Color.BLACK;
    private int messageColor = 0xFF666666;
    private Drawable progressDrawable;

    public static DialogTheme getInstance() {
        return INSTANCE;
    }

    /** The colour of buttons and the accredit title. */
    public int getAccentColor() {
        return accentColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getMessageColor() {
        return messageColor;
    }

    /** The progress bar's drawable; null keeps the bar's own. */
    public Drawable getProgressDrawable() {
        return progressDrawable;
    }
}
