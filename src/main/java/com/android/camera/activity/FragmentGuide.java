package com.android.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.myview.PagerIndicator;
import com.android.camera.util.CameraSettings;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

/**
 * The first-run guide: a few pages the user swipes through, dots for the pages and, on the last
 * page, a start button that closes the guide for good.
 */
public class FragmentGuide extends Activity implements View.OnClickListener {
    static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static final int[] PAGE_COLORS = {R.color.guide_page_1, R.color.guide_page_2, R.color.guide_page_3};
    private static final int[] PAGE_TEXTS = {R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3};

    private View startButton;

    /** Opens the guide unless it has been closed before. */
    public static void showOnFirstRun(Activity activity) {
        if (!CameraSettings.getInstance().getPreferences().getBoolean(KEY_GUIDE_SHOWN, false)) {
            activity.startActivity(new Intent(activity, FragmentGuide.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < PAGE_TEXTS.length; i++) {
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(22);
            page.setTextColor(0xFFFFFFFF);
            page.setBackgroundColor(getColor(PAGE_COLORS[i]));
            page.setText(PAGE_TEXTS[i]);
            pages.add(page);
        }
        ViewPager pager = findViewById(R.id.guide_pager);
        PagerIndicator indicator = findViewById(R.id.guide_indicator);
        startButton = findViewById(R.id.guide_start);
        startButton.setOnClickListener(this);
        pager.setAdapter(new GuidePagerAdapter(this, pages));
        indicator.setCount(pages.size());
        pager.addOnPageChangeListener(new PagerPageChangeListener(this, indicator));
        changeValState(0);
    }

    /** The start button shows on the last page only. */
    void changeValState(int position) {
        startButton.setVisibility(position == PAGE_TEXTS.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /** Stores that the guide was seen, so the camera doesn't open it again. */
    private void close() {
        CameraSettings.getInstance().getPreferences().edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        finish();
    }
}
