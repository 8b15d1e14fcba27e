/*
 * Rating dialog with star input, an exit button and, when the app wall is enabled, a promoted gift
 * from the second showing on. showRateDialog builds and shows the dialog and keeps it in a static
 * field, which onDismiss and dismissAll clear. Star taps arrive through RateStarGroup as onRate: a
 * high rating opens the store page, and exit or a high rating runs the follow-up Runnable after
 * dismissing. Window size and background are applied in show(), after the base class shows the
 * window.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.adv.util.AdUtils;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftList;
import com.prisario.appwall.util.AppWallUtils;
import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RateListener {
    private static RateDialog mRateDialog;
    private Activity mActivity;
    private boolean mBlackTheme;
    private boolean mLargeIcon;
    private Runnable mThenOperation;

    public RateDialog(Activity activity, Runnable run, boolean blackTheme, boolean largeIcon) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.mThenOperation = run;
        this.mActivity = activity;
        this.mBlackTheme = blackTheme;
        this.mLargeIcon = largeIcon;
        // Two flags choose among four layouts: dark or light, each with a large-icon variant.
        setContentView(blackTheme ? largeIcon ? R.layout.adv_rate_dialog_large_b : R.layout.adv_rate_dialog_b : largeIcon ? R.layout.adv_rate_dialog_large : R.layout.adv_rate_dialog);
        if (AppWallManager.getInstance().isEnabled()) {
            // The persisted counter counts constructions. Example: the first dialog stores 1 and
            // shows no gift, and the second stores 2 and shows one.
            int count = AdUtils.getRateShowCount(getContext()) + 1;
            AdUtils.setRateShowCount(getContext(), count);
            if (count > 1) {
                showGiftView();
            }
        }
        // The group is not kept in a field; the click listeners it sets on the stars keep it
        // reachable.
        new RateStarGroup((ViewGroup) findViewById(R.id.adv_rate_star_container), this.mBlackTheme).setOnRateListener(this);
        findViewById(R.id.adv_rate_exit).setOnClickListener(this);
        setOnDismissListener(this);
    }

    public static void dismissAll() {
        try {
            if (mRateDialog != null) {
                mRateDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.logException("RateDialog", e);
        } finally {
            // The finally block clears the reference even if dismiss throws.
            mRateDialog = null;
        }
    }

    private void fillGiftToView(GiftEntity gift, View v) {
        ImageView icon = (ImageView) v.findViewById(R.id.adv_gift_icon);
        TextView title = (TextView) v.findViewById(R.id.adv_gift_title);
        TextView des = (TextView) v.findViewById(R.id.adv_gift_des);
        AdImageLoader.load(icon, gift.getIconUrl());
        title.setText(gift.getTitle());
        des.setText(gift.getDescription());
        // Tagging the view with its gift lets onClick tell a gift tap apart from the exit button.
        v.setTag(gift);
        v.setOnClickListener(this);
    }

    private void setupWindow(Window window) {
        // Sets a transparent drawable first, then the themed background resource. Width is 90% of
        // the scaled screen width, height wraps the content, and the backdrop is dimmed by half.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = DisplayUtils.getScaledScreenWidth(getContext(), 0.9f);
        attrs.height = -2;
        attrs.horizontalMargin = 0.0f;
        attrs.dimAmount = 0.5f;
        window.setAttributes(attrs);
        window.setBackgroundDrawableResource(this.mBlackTheme ? R.drawable.adv_rate_dialog_bg_b : R.drawable.adv_rate_dialog_bg);
    }

    private void showGiftView() {
        GiftList giftList = AppWallManager.getInstance().getGiftList();
        if (giftList != null) {
            ArrayList<GiftEntity> list = giftList.filter(new RateGiftFilter(this));
            if (!list.isEmpty()) {
                // A priority-0 gift at the head is moved to the end, so the loop tries it last.
                if (list.get(0).getPriority() == 0) {
                    list.add(list.remove(0));
                }
                // pick the first gift whose show count breaks the every-third-time rotation
                int lastDay = -1;
                GiftEntity gift = null;
                for (GiftEntity item : list) {
                    int day = item.getShowCount();
                    // Example: counts 3, 3, 1 skip both 3s and pick the 1; counts 6, 3 pick the 3
                    // because it is below the previous count; counts 3, 6, 9 pick nothing, so the
                    // first gift is used.
                    if (day == 0 || day % 3 != 0 || !(lastDay == -1 || day >= lastDay)) {
                        gift = item;
                        break;
                    }
                    lastDay = day;
                }
                if (gift == null) {
                    gift = list.get(0);
                }
                gift.setShowCount(gift.getShowCount() + 1);
                // The raised count is saved on a background thread, so the constructor does not
                // wait on storage.
                ThreadPools.BackgroundExecutor.getInstance().execute(new GiftShowTask(this, gift));
                ViewStub stub = (ViewStub) findViewById(R.id.adv_rate_stub);
                View child;
                // The stub is inflated only once; after that it has no parent, and the inflated
                // container is looked up by id instead.
                if (stub != null && stub.getParent() != null) {
                    child = stub.inflate();
                } else {
                    child = findViewById(R.id.adv_rate_gift_container);
                }
                if (child == null) {
                    return;
                }
                fillGiftToView(gift, child);
            }
        }
    }

    public static void showRateDialog(Activity activity, Runnable run, boolean blackTheme, boolean largeIcon) {
        // The static reference is replaced without dismissing any earlier dialog.
        if (activity != null && !activity.isFinishing()) {
            mRateDialog = new RateDialog(activity, run, blackTheme, largeIcon);
            mRateDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Exit dismisses the dialog before running the follow-up, while a gift tap opens the gift
        // and leaves the dialog open.
        if (R.id.adv_rate_exit == v.getId()) {
            dismiss();
            Runnable runnable = this.mThenOperation;
            if (runnable != null) {
                runnable.run();
            }
        } else if (v.getTag() != null && (v.getTag() instanceof GiftEntity)) {
            AppWallManager.getInstance().openGift((GiftEntity) v.getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the static field only if it still points to this dialog, so dismissing an older
        // dialog does not drop a newer one.
        if (mRateDialog == this) {
            mRateDialog = null;
        }
    }

    @Override
    public void onRate(int rateValue) {
        // Any rating clears the persisted rate-enabled flag.
        AdUtils.setRateEnabled(getContext(), false);
        // Values come from RateStarGroup as zero-based star indexes. The first three stars show
        // the prompt and keep the dialog open, while the fourth or any later star opens the Play
        // Store page for this app's package.
        if (rateValue < 3) {
            findViewById(R.id.adv_rate_prompt).setVisibility(View.VISIBLE);
            return;
        }
        AppWallUtils.openLink(getContext(), "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
        dismiss();
        if (this.mThenOperation != null) {
            this.mThenOperation.run();
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }
}
