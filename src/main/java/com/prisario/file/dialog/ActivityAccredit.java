/*
 * Shows a three-page swipeable guide before the storage-permission dialog. onCreate sizes each
 * page to a fraction of the screen width, gives the pages to a ViewPager through
 * AccreditPagerAdapter, and attaches a circle indicator with a page listener built on this
 * activity. changeValState swaps the header texts and shows or hides the button and the check box
 * for a page index. The task ID is kept across recreation and is forwarded to DialogCommon in
 * permission mode when the button on the last page is tapped.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.file.core.task.api.DialogTheme;
import lib.file.core.util.FilePreferences;

import com.prisario.file.view.CircleIndicator;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

/**
 * 授权对话框
 */
public class ActivityAccredit extends Activity implements View.OnClickListener {

    /**
     * The same key is read from the launching intent and written to the saved-state bundle.
     */
    public static final String KEY_TASK_ID = "key_task_id";

    /**
     * Indexed by pager position 0 to 2, so its length must match the three pages built in
     * onCreate, as must MESSAGE_VAL.
     */
    private static final int TITLE_VAL[] = {R.string.libfile_accredit_title_1, R.string.libfile_accredit_title_2,
            R.string.libfile_accredit_title_3};

    private static final int MESSAGE_VAL[] = {R.string.libfile_accredit_message_1, R.string.libfile_accredit_message_2,
            R.string.libfile_accredit_message_3};

    /**
     * 对应的任务ID
     */
    private int mTaskId;

    private TextView mTxtTitle;
    private TextView mTxtMessage;
    private TextView mBtnKnow;
    private LinearLayout mCheckLayout;
    private ImageView mChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libfile_activity_accredit);

        // Saved state is preferred so that a recreated activity keeps its task; a missing extra
        // yields 0.
        mTaskId = savedInstanceState != null ? savedInstanceState.getInt(KEY_TASK_ID)
                                             : getIntent().getIntExtra(KEY_TASK_ID, 0);
        ViewPager viewpager = (ViewPager) findViewById(R.id.libfile_accredit_viewpager);
        mTxtTitle = (TextView) findViewById(R.id.libfile_accredit_title);
        mTxtMessage = (TextView) findViewById(R.id.libfile_accredit_message);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.libfile_accredit_indicator);
        mBtnKnow = (TextView) findViewById(R.id.libfile_button_know);
        mCheckLayout = (LinearLayout) findViewById(R.id.libfile_checkbox_layout);
        mChecked = (ImageView) findViewById(R.id.libfile_checkbox_image);

        mBtnKnow.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
        mTxtTitle.setTextColor(DialogTheme.getInstance().getAccentColor());

        // This default is always overwritten by one of the two branches below.
        float scale = 0.7f;
        DisplayMetrics dm;
        int widthPixels;
        // In landscape only half the screen width is used, so the pages do not stretch across a
        // wide display.
        if (DisplayUtils.isLandscape(this)) {
            // 宽度取屏幕一半的宽度
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels / 2;
            // 从px转为英寸
            float scaleW = (float) w / dm.densityDpi;
            // Narrower screens get a larger fraction. For example, 1080 px at 480 dpi is 2.25
            // inches, which gives 0.88 and a page width of 950 px.
            if (scaleW <= 2f) {
                scale = 0.9f;
            } else if (scaleW <= 2.25f) {
                scale = 0.88f;
            } else if (scaleW <= 3.75f) {
                scale = 0.8f;
            } else if (scaleW <= 4.8f) {
                scale = 0.7f;
            } else {
                scale = 0.6f;
            }
            widthPixels = w;
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            // 从px转为英寸
            float scaleW = (float) w / dm.densityDpi;
            if (scaleW <= 2f) {
                scale = 0.9f;
            } else if (scaleW <= 2.25f) {
                scale = 0.88f;
            } else if (scaleW <= 3.75f) {
                scale = 0.8f;
            } else if (scaleW <= 4.8f) {
                scale = 0.7f;
            } else {
                scale = 0.6f;
            }
            widthPixels = w;
        }

        // The cast truncates, so 1080 × 0.88 = 950.4 becomes 950.
        widthPixels = (int) (widthPixels * scale);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each page is inflated without a parent; its inner content view is then given an explicit
        // width, with the height wrapping its content.
        View view1 = inflater.inflate(R.layout.libfile_accredit_view1, null);
        FrameLayout linearLayout1 = (FrameLayout) view1.findViewById(R.id.libfile_accredit_view1_layout);
        TextView title = (TextView) linearLayout1.findViewById(R.id.libfile_dialog_title);
        TextView message = (TextView) linearLayout1.findViewById(R.id.libfile_dialog_message);
        TextView button1 = (TextView) linearLayout1.findViewById(R.id.libfile_dialog_button_cancel);
        TextView button2 = (TextView) linearLayout1.findViewById(R.id.libfile_dialog_button_confirm);
        // The preview page takes the theme colours that DialogCommon applies to the same title,
        // message and button IDs.
        title.setTextColor(DialogTheme.getInstance().getTitleColor());
        message.setTextColor(DialogTheme.getInstance().getMessageColor());
        button1.setTextColor(DialogTheme.getInstance().getAccentColor());
        button2.setTextColor(DialogTheme.getInstance().getAccentColor());

        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        View view2 = inflater.inflate(R.layout.libfile_accredit_view2, null);
        ImageView imgLayout2 = (ImageView) view2.findViewById(R.id.libfile_accredit_view2_layout);
        imgLayout2.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        View view3 = inflater.inflate(R.layout.libfile_accredit_view3, null);
        ImageView imgLayout3 = (ImageView) view3.findViewById(R.id.libfile_accredit_view3_layout);
        imgLayout3.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The order in which pages are added here is the page order, and it must line up with the
        // TITLE_VAL and MESSAGE_VAL indexes.
        ArrayList views = new ArrayList(3);
        views.add(view1);
        views.add(view2);
        views.add(view3);

        viewpager.setAdapter(new AccreditPagerAdapter(this, views));

        indicator.setViewPager(viewpager);

        // Page changes are delivered through the listener set on the indicator rather than
        // directly on the pager.
        indicator.setOnPageChangeListener(new AccreditPageListener(this));

        // Fills the header for page 0 explicitly so the texts are correct before any swipe
        // happens.
        changeValState(0);
    }

    /**
     * position must be 0 to 2 or the array lookups throw. INVISIBLE is used rather than GONE so
     * the layout does not shift between pages.
     */
    final void changeValState(int position) {
        mTxtTitle.setText(TITLE_VAL[position]);
        mTxtMessage.setText(MESSAGE_VAL[position]);
        mBtnKnow.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);

        // 第三页且计数超过3时显示勾选框
        if (position == 2 && FilePreferences.getInstance().getAccreditCount() > 3) {
            mCheckLayout.setVisibility(View.VISIBLE);
        } else {
            mCheckLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back is swallowed, so the guide can only be left through the button on the last page.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        // Hands the same task ID to the permission dialog, then finishes so this guide is not
        // returned to.
        if (v.getId() == R.id.libfile_button_know) {
            Intent intent = new Intent(this, DialogCommon.class);
            intent.putExtra(DialogCommon.KEY_SHOW_TYPE, DialogCommon.DIALOG_PERMISSION);
            intent.putExtra(DialogCommon.KEY_TASK_ID, mTaskId);
            startActivity(intent);
            ActivityAccredit.this.finish();
        } else if (v.getId() == R.id.libfile_checkbox_layout) {
            // The check state lives in the image's selected flag and is persisted on every tap.
            boolean select = !mChecked.isSelected();
            mChecked.setSelected(select);
            // 更新数据保存
            FilePreferences.getInstance().setAccreditChecked(select);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the task ID under the key that onCreate reads back.
        outState.putInt(KEY_TASK_ID, mTaskId);
        super.onSaveInstanceState(outState);
    }
}
