/*
 * Builds the sticker picker panel: a horizontal tab strip of groups above a pager with one page
 * per group, both backed by groupList, where two blank fixed entries come before the groups from
 * StickerManager. Tab taps and page swipes both write currentPager, and each side reads it back so
 * both stay on one index. Bus events add a picked sticker to the shared StickerView while the
 * panel is shown, and rebuild both lists when the groups change.
 */
package com.prisario.camera.ui.sticker;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.ui.sticker.adapter.StickerGroupAdapter;
import com.prisario.camera.ui.sticker.adapter.StickerPagerAdapter;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.faceunity.utils.CenterLayoutManager;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean.GroupBean;
import com.prisario.photoeditor.model.event.StickerSelectEvent;
import com.prisario.photoeditor.model.resource.StickerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FreestyleStickerView extends StickerFunctionView implements View.OnClickListener {

    private StickerView mStickerView;
    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    private CenterLayoutManager centerLayoutManager;
    private StickerGroupAdapter groupAdapter;
    /**
     * Index shared by the tab strip and the pager. It starts at 1, the second fixed entry, and
     * outlives setData, so a rebuild reopens the same page.
     */
    private int currentPager = 1;
    private List<GroupBean> groupList = new ArrayList<>();
    /**
     * Only the StickerManager groups, kept apart so setSelectPager can search them and
     * onStickerGroupsRefresh can compare them.
     */
    private List<GroupBean> groupBeans;
    private StickerPagerAdapter stickerPagerAdapter;

    public FreestyleStickerView(FreeStyleActivity activity, StickerView stickerView) {
        super(activity);
        mStickerView = stickerView;
        mView = activity.getLayoutInflater().inflate(R.layout.layout_sticker, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the panel background so it does not reach the views
                // beneath.
                return true;
            }
        });
        mView.findViewById(R.id.shop).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);

        tabRecyclerView = mView.findViewById(R.id.tab_recycler_view);
        viewPager = mView.findViewById(R.id.view_pager);

        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity, 0, false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new StickerGroupAdapter(mActivity, new StickerGroupAdapter.GroupChangeListener() {
            @Override
            public int getCurrentPosition() {
                return currentPager;
            }

            @Override
            public void onGroupSelected(int position) {
                // Set before setCurrentItem so the onPageSelected call this triggers finds an
                // equal index and skips a second highlight refresh and scroll.
                currentPager = position;
                viewPager.setCurrentItem(currentPager, false);
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
            }
        });
        tabRecyclerView.setAdapter(groupAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a swipe gets past this check, since a tab tap sets currentPager first; a
                // swipe then redraws the tab highlight and centers the new tab.
                if (currentPager != position) {
                    currentPager = position;
                    groupAdapter.notifySelectChanged();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages come from the list StickerManager already holds; a RefreshEvent after refresh
        // rebuilds them only if the groups differ.
        setData();
        StickerManager.refresh();
        registerEventBus();
    }

    public void show(boolean switchFrame, boolean cleanCurrent) {
        super.show(switchFrame);
        // addView throws if mView already has a parent, so cleanCurrent must be true only for a
        // detached panel; otherwise the attached panel is raised above its siblings.
        if (cleanCurrent) {
            mFunctionViewGroup.addView(mView);
        } else {
            mFunctionViewGroup.bringChildToFront(mView);
        }
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop) {
            // The request code lets FreeStyleActivity match the shop's result.
            ShopActivity.openActivity(mActivity, 2, 1, false, FreeStyleActivity.REQUEST_MORE_STICKER_CODE);
        } else if (id == R.id.close) {
            hide(true);
        }

    }

    public void setData() {
        groupList.clear();

        GroupBean collectionBean = new GroupBean();
        groupList.add(collectionBean);

        GroupBean recentlyBean = new GroupBean();
        groupList.add(recentlyBean);

        groupBeans = StickerManager.getInstance(mActivity).getStickers();
        groupList.addAll(groupBeans);

        groupAdapter.setGroupList(groupList);

        // A new pager adapter on each call makes the pages match the rebuilt list, and
        // currentPager then reopens the same index, page 1 on first load.
        stickerPagerAdapter = new StickerPagerAdapter(mActivity, mStickerView, groupList);
        viewPager.setAdapter(stickerPagerAdapter);
        viewPager.setCurrentItem(currentPager,false);
    }

    public void setSelectPager(String group_name) {
        if (groupBeans != null) {
            for (GroupBean groupBean : groupBeans) {
                if(groupBean.getGroup_name().equals(group_name)){
                    // The index is within groupBeans, not groupList: a match at index 3 opens page
                    // 5, and when no name matches the page stays put.
                    int index = groupBeans.indexOf(groupBean);
                    // the first two pages are the fixed groups added in setData
                    viewPager.setCurrentItem(index + 2);
                    break;
                }
            }
        }
    }

    /** A sticker page picked a sticker: the shown panel adds it to its sticker view. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerSelect(StickerSelectEvent event) {
        if (isShow()) {
            addSticker(mStickerView, event.getPath());
        }
    }

    /** The server's group list came in: a changed list rebuilds the pages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStickerGroupsRefresh(StickerManager.RefreshEvent event) {
        // A null groupBeans always rebuilds; otherwise sameGroups decides, so an unchanged list
        // keeps the current adapters.
        if (groupBeans == null || !StickerManager.sameGroups(groupBeans, StickerManager.getInstance(mActivity).getStickers())) {
            setData();
        }
    }
}
