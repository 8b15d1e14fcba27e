/*
 * Builds the sticker picker panel for the grid collage screen, a horizontal strip of group tabs
 * kept in step with a ViewPager of sticker pages. The first two pages are fixed and the rest come
 * from StickerManager. Tab taps and page swipes both write currentPager, and each one only moves
 * the other side, so the highlighted tab, the centred tab and the shown page stay matched. Picks
 * arrive as StickerSelectEvent and go to the shared StickerView. A RefreshEvent rebuilds the pages
 * when the stored group list differs from the manager's.
 */
package com.prisario.camera.ui.sticker;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.camera.activity.GridCollageActivity;
import com.prisario.camera.ui.sticker.adapter.StickerGroupAdapter;
import com.prisario.camera.ui.sticker.adapter.StickerPagerAdapter;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.faceunity.utils.CenterLayoutManager;
import com.prisario.photoeditor.R;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.event.StickerSelectEvent;
import com.prisario.photoeditor.model.resource.StickerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CollageStickerView extends StickerFunctionView implements View.OnClickListener {
    private StickerView mStickerView;

    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    /**
     * Index of the shown page in groupList. The tab adapter reads it through getCurrentPosition,
     * and setData reapplies it after every rebuild. It starts at 1, the second fixed page.
     */
    private int currentPager = 1;
    /**
     * Two blank GroupBean placeholders at indexes 0 and 1, then the manager's groups, so entry i
     * of groupBeans is page i + 2.
     */
    private List<ResourceBean.GroupBean> groupList = new ArrayList<>();
    private CenterLayoutManager centerLayoutManager;
    private StickerGroupAdapter groupAdapter;
    private StickerPagerAdapter stickerPagerAdapter;
    private List<ResourceBean.GroupBean> groupBeans; //全部
    public CollageStickerView(GridCollageActivity activity,StickerView stickerView){
        super(activity);
        mStickerView = stickerView;
        this.mView = activity.getLayoutInflater().inflate(R.layout.layout_sticker, null);
        // Returning true consumes every touch, so taps on empty parts of the panel do not reach
        // the views beneath it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mView.findViewById(R.id.shop).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);

        tabRecyclerView = (RecyclerView) mView.findViewById(R.id.tab_recycler_view);
        viewPager = (ViewPager) mView.findViewById(R.id.view_pager);

        tabRecyclerView.setHasFixedSize(true);
        centerLayoutManager = new CenterLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false);
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        groupAdapter = new StickerGroupAdapter(mActivity, new StickerGroupAdapter.GroupChangeListener() {
            @Override
            public int getCurrentPosition() {
                return currentPager;
            }

            @Override
            public void onGroupSelected(int groupId) {
                // currentPager is set before setCurrentItem, so onPageSelected then finds the
                // values equal and skips a second notify and scroll.
                currentPager = groupId;
                viewPager.setCurrentItem(currentPager,false);
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView,new RecyclerView.State(),groupId);
            }
        });
        tabRecyclerView.setAdapter(groupAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Equal only when a tab tap has already synced the tabs. Swipes and setSelectPager
                // land here unequal, so they refresh the highlight and centre the tab.
                if(currentPager != index){
                    currentPager = index;
                    groupAdapter.notifySelectChanged();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView,new RecyclerView.State(),index);
                }
            }
        });
        // Shows the groups the manager already holds, then asks for a refresh. The new list comes
        // back later as a RefreshEvent to the subscription registered next.
        setData();
        StickerManager.refresh();
        registerEventBus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop) {
            ShopActivity.openActivity(mActivity, 1, 1, false, GridCollageActivity.REQUEST_MORE_STICKER_CODE);
        } else if (id == R.id.close) {
            hide(true);
        }

    }

    public void setData(){
        // Clearing first stops the placeholders from piling up over repeated calls, and a fresh
        // pager adapter keeps the page count in line with the list. Example: with three groups,
        // groupList has five entries and page 1 is shown by default.
        groupList.clear();
        //前两页为固定分组
        groupList.add(new ResourceBean.GroupBean());
        groupList.add(new ResourceBean.GroupBean());
        groupBeans = StickerManager.getInstance(mActivity).getStickers();
        groupList.addAll(groupBeans);
        groupAdapter.setGroupList(groupList);
        stickerPagerAdapter = new StickerPagerAdapter(mActivity,mStickerView,groupList);
        viewPager.setAdapter(stickerPagerAdapter);
        viewPager.setCurrentItem(currentPager,false);
    }

    public void setSelectPager(String groupName){
        // Defers the lookup to a later turn of the UI thread's message queue instead of running it
        // inside the caller.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if(groupBeans != null){
                    for(ResourceBean.GroupBean resourceBean : groupBeans){
                        // Exact name match, and the first match wins. No match leaves the page as
                        // it is. Example: the group at index 1 opens page 3 with an animated
                        // scroll.
                        if(resourceBean.getGroup_name().equals(groupName)){
                            int positon = groupBeans.indexOf(resourceBean) + 2;
                            viewPager.setCurrentItem(positon);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * With mask true, mView is added and so must have no parent yet. With mask false, it must
     * already be a child of mFunctionViewGroup to be raised.
     */
    public void show(boolean toTop, boolean mask) {
        super.show(toTop);
        if (mask) {
            this.mFunctionViewGroup.addView(this.mView);
        } else {
            this.mFunctionViewGroup.bringChildToFront(this.mView);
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
        // A null groupBeans forces a rebuild. Otherwise an unchanged list keeps the current
        // adapters and shown page.
        if (groupBeans == null || !StickerManager.sameGroups(groupBeans, StickerManager.getInstance(mActivity).getStickers())) {
            setData();
        }
    }
}
