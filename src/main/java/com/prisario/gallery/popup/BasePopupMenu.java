package com.prisario.gallery.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.base.theme.Theme;
import com.prisario.base.theme.ThemeManager;

import java.util.List;

/**
 * A popup window under an anchor view listing the rows a {@link PopupItemsProvider} gives; a
 * click closes it and hands the row and the anchor back to the provider. Subclasses choose which
 * of the provider's lists is shown.
 */
public abstract class BasePopupMenu implements View.OnClickListener {
    protected final Activity mActivity;
    protected final PopupItemsProvider mProvider;
    private PopupWindow mPopupWindow;
    private View mAnchor;

    protected BasePopupMenu(Activity activity, PopupItemsProvider provider) {
        mActivity = activity;
        mProvider = provider;
    }

    /** The rows to show; null or empty shows nothing. */
    protected abstract List<PopupMenuItem> getItems();

    public void show(View anchor) {
        List<PopupMenuItem> items = getItems();
        if (items == null || items.isEmpty() || mActivity.isFinishing()) {
            return;
        }
        mAnchor = anchor;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(theme.getDialogBackground());
        int padding = dp(16);
        for (PopupMenuItem item : items) {
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumWidth(dp(180));
            row.setPadding(padding, dp(12), padding, dp(12));
            row.setTag(item);
            row.setOnClickListener(this);
            TextView title = new TextView(mActivity);
            title.setText(item.getTitle(mActivity));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setTextColor(item.isChecked() ? theme.getColorAccent() : 0xFF212121);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (item.isChecked() || item.hasSubMenu()) {
                TextView marker = new TextView(mActivity);
                marker.setText(item.isChecked() ? "\u2713" : "\u203A");
                marker.setTextColor(item.isChecked() ? theme.getColorAccent() : theme.getTextColorSecondary());
                marker.setPadding(padding, 0, 0, 0);
                row.addView(marker);
            }
            list.addView(row);
        }
        mPopupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setElevation(dp(4));
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View row) {
        dismiss();
        mProvider.onMenuItemClick((PopupMenuItem) row.getTag(), mAnchor);
    }

    private int dp(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A screen or page that fills the gallery popups: the main menu, three sub menus, and the
     * title bar's sub and "more" menus of select mode. A list not offered is null.
     */
    public interface PopupItemsProvider {
        List<PopupMenuItem> getMainPopupItem();

        List<PopupMenuItem> getFirstSubPopupItem();

        List<PopupMenuItem> getSecondSubPopupItem();

        List<PopupMenuItem> getThirdSubPopupItem();

        List<PopupMenuItem> getTopSubPopupItem();

        List<PopupMenuItem> getTopMorePopupItem();

        void onMenuItemClick(PopupMenuItem menuItem, View popView);
    }
}
