/*
 * A Robolectric test for the first-run guide. The guide is started once from a plain activity. Its
 * pager has three pages, with an indicator dot for each and a start button that is visible only on
 * the last page. Pressing start closes the guide, and afterwards showOnFirstRun starts nothing.
 */
package com.android.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.myview.PagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentGuideTest {

    @Test
    public void lastPageShowsStartWhichEndsTheFirstRunGuide() {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentGuide.showOnFirstRun(camera);
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(FragmentGuide.class.getName(), started.getComponent().getClassName());

        FragmentGuide guide = Robolectric.buildActivity(FragmentGuide.class, started).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        PagerIndicator indicator = guide.findViewById(R.id.guide_indicator);
        View start = guide.findViewById(R.id.guide_start);
        // One indicator child per guide page, so three pages, with the first selected when the
        // guide opens.
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals(View.INVISIBLE, start.getVisibility());

        // Moving to the last page, index 2, shows the start button and moves the selected dot from
        // the first to the last.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(indicator.getChildAt(2).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());

        start.performClick();
        assertTrue(guide.isFinishing());
        // After start is pressed, the guide counts as shown, so a second call leaves no started
        // activity to collect.
        FragmentGuide.showOnFirstRun(camera);
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
