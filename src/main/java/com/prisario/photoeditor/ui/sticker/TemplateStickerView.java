/*
 * Shows a sticker picker in which a tab strip of groups and a ViewPager of sticker pages stay on
 * one index, held in currentPager. A tab tap goes through the adapter's GroupChangeListener to set
 * the field and jump the pager. A swipe updates the field in onPageSelected and redraws the tab
 * selection, and both paths scroll the tab strip to center that index. Pages are two fixed leading
 * entries followed by StickerManager's groups, so every group position is offset by two.
 */
package com.prisario.photoeditor.ui.sticker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.manager.StickerManager;
import com.prisario.photoeditor.ui.sticker.adapter.StickerGroupAdapter;
import com.prisario.photoeditor.ui.sticker.adapter.StickerPagerAdapter;
import com.prisario.photoeditor.view.recycler.CenterLayoutManager;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TemplateStickerView extends BaseStickerView2 implements View.OnClickListener {
    /**
     * Index shared by the tabs and the pager; starting at 1 opens the second of the two fixed
     * leading pages rather than the first.
     */
    private int currentPager = 1;
    private View mView;
    private List<ResourceBean.GroupBean> groupList = new ArrayList<>();
    /**
     * Only the groups from StickerManager, without the fixed entries; it stays null until setData
     * has run, which setSelectPager checks.
     */
    private List<ResourceBean.GroupBean> groupBeans;
    private CenterLayoutManager centerLayoutManager;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private StickerPagerAdapter stickerPagerAdapter;
    private StickerView mStickerView;
    private StickerGroupAdapter groupAdapter;


    public TemplateStickerView(TemplateActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_template_sticker, null);
        // Consumes every touch on the panel so taps and drags do not fall through to views behind
        // it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mView.findViewById(R.id.btn_shop).setOnClickListener(this);
        mView.findViewById(R.id.btn_close).setOnClickListener(this);
        tabRecyclerView = (RecyclerView) mView.findViewById(R.id.tab_recycler_view);
        viewPager = (ViewPager) mView.findViewById(R.id.sticker_view_pager);
        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new StickerGroupAdapter(mActivity, new StickerGroupAdapter.GroupChangeListener() {
            @Override
            public int getCurrentPager() {
                return currentPager;
            }

            // Called when a tab is tapped; storing the index first means onPageSelected sees no
            // change and skips a second refresh and scroll.
            @Override
            public void setCurrentPager(int pager) {
                currentPager = pager;
                viewPager.setCurrentItem(currentPager, false);
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), pager);
            }
        });
        tabRecyclerView.setAdapter(groupAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard makes this act only on swipes or programmatic moves that the tab path
                // has not already recorded in currentPager.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.refreshSelected();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Must follow the adapter and listener setup, since setData feeds groupAdapter and selects
        // currentPager on the pager.
        setData();
        StickerManager.update();


    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_shop) {
            ShopActivity.openActivity(mActivity, 5, 1, false, 33);
        } else if (id == R.id.btn_close) {
            hide(true);
        }
    }

    public void setData() {
        groupList.clear();
        // the first two pages are fixed and carry no group data
        ResourceBean.GroupBean groupBeanCamera = new ResourceBean.GroupBean();
        groupList.add(groupBeanCamera);
        ResourceBean.GroupBean groupBeanRecent = new ResourceBean.GroupBean();
        groupList.add(groupBeanRecent);
        groupBeans = StickerManager.getInstance(mActivity).getStickers();
        // For example, the group at index 0 of groupBeans lands at page 2 here.
        groupList.addAll(groupBeans);
        groupAdapter.setGroups(groupList);
        // A new pager adapter is created on each call, so a refresh replaces every page rather
        // than updating them in place.
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, groupList);
        viewPager.setAdapter(stickerPagerAdapter);
        viewPager.setCurrentItem(currentPager, false);
    }

    /**
     * Moves to the first group whose name equals groupName, with the page animation; an unknown
     * name, or a call before setData, leaves the pager unchanged.
     */
    public void setSelectPager(String groupName) {
        if (groupBeans == null) return;
        Iterator<ResourceBean.GroupBean> iterator = groupBeans.iterator();
        while (iterator.hasNext()) {
            ResourceBean.GroupBean groupBean = iterator.next();
            if (groupBean.getGroup_name().equals(groupName)) {
                // skip the two fixed leading pages
                int index = groupBeans.indexOf(groupBean) + 2;
                // The resulting page change reaches onPageSelected, which syncs currentPager and
                // the tab strip.
                viewPager.setCurrentItem(index);
                break;
            }
        }
    }

    public void show(boolean withAnim, boolean needAddView) {
        super.show(withAnim);
        FrameLayout viewGroup = mFunctionViewGroup;
        // Pass true only while mView has no parent, because ViewGroup.addView throws for a child
        // that is already attached; after that, pass false to raise it above sibling views.
        if (needAddView)
            viewGroup.addView(mView);
        else
            viewGroup.bringChildToFront(mView);
    }


}
