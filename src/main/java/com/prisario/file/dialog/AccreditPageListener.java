package com.prisario.file.dialog;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the title, message and buttons of the guide page the user swiped to.
 */
class AccreditPageListener extends ViewPager.SimpleOnPageChangeListener {

    final ActivityAccredit activity;

    AccreditPageListener(ActivityAccredit activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.changeValState(position);
    }
}
