/*
 * Builds the sticker picker panel for the photo editor, pairing a scrollable group tab strip with
 * a ViewPager whose pages hold each group's stickers. The page list is two fixed leading pages
 * followed by the groups StickerManager holds, and the shared currentPager index ties tab
 * selection to the shown page. Selecting a tab moves the pager, and swiping the pager
 * re-highlights and centres the tab. Stickers picked on a page are added to the editor's
 * StickerView through the event bus, and group refreshes from the manager rebuild the pages only
 * when the list has changed.
 */
package com.prisario.camera.ui.sticker;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.camera.activity.PhotoEditorActivity;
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

public class EditorStickerView extends StickerFunctionView implements View.OnClickListener {
    private StickerView mStickerView;

    private RecyclerView tabRecyclerView;
    private ViewPager viewPager;
    /**
     * Shared page index for tabs and pager, defaulting to 1, the second fixed page. It survives
     * rebuilds because setData reapplies it.
     */
    private int currentPager = 1;
    /**
     * Pager and tab data: two empty placeholder groups first, then the manager's groups shifted by
     * two pages.
     */
    private List<ResourceBean.GroupBean> groupList = new ArrayList<>();
    private CenterLayoutManager centerLayoutManager;
    private StickerGroupAdapter groupAdapter;
    private StickerPagerAdapter stickerPagerAdapter;
    private List<ResourceBean.GroupBean> groupBeans; //全部
    public EditorStickerView(AppCompatActivity activity, StickerView stickerView){
        super(activity);
        mStickerView = stickerView;
        this.mView = activity.getLayoutInflater().inflate(R.layout.layout_sticker, null);
        // Swallows all touches on the panel so they do not pass through to the photo underneath.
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
                // Writing the index first makes the following onPageSelected see no change, so the
                // tab strip is notified and scrolled once, here.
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
                // Skips the tab update when a tab tap caused the page change. For a swipe or a
                // name lookup it redraws the highlight and scrolls the tab to the centre.
                if(currentPager != index){
                    currentPager = index;
                    groupAdapter.notifySelectChanged();
                    centerLayoutManager.smoothScrollToPosition(tabRecyclerView,new RecyclerView.State(),index);
                }
            }
        });
        // Fills the panel at once from the manager's current groups. The refreshed list is handled
        // later by onStickerGroupsRefresh after the bus registration.
        setData();
        StickerManager.refresh();
        registerEventBus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.shop) {
            ShopActivity.openActivity(mActivity, 0, 1, false, PhotoEditorActivity.REQUEST_MORE_STICKER_CODE);
        } else if (id == R.id.close) {
            hide(true);
        }
    }

    public void setData(){
        // Each call starts from an empty list and a new pager adapter, so the two placeholders
        // appear once and the page count always equals groupList's size. Example: two manager
        // groups give four pages, with page 1 shown at first.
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
        // Runs at once in the caller, so the pager must already hold the adapter set by setData.
        // Example: the group at index 0 of groupBeans opens page 2, animated, and onPageSelected
        // updates the tabs. An unknown name changes nothing.
        if(groupBeans != null){
            for(ResourceBean.GroupBean resourceBean : groupBeans){
                if(resourceBean.getGroup_name().equals(groupName)){
                    int positon = groupBeans.indexOf(resourceBean) + 2;
                    viewPager.setCurrentItem(positon);
                    break;
                }
            }
        }
    }

    /**
     * mask true attaches mView to mFunctionViewGroup and needs it unattached. mask false expects
     * it already attached and only brings it to the top.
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
        // Rebuilds when no list is stored or sameGroups reports a difference. An equal list leaves
        // the pages and scroll state untouched.
        if (groupBeans == null || !StickerManager.sameGroups(groupBeans, StickerManager.getInstance(mActivity).getStickers())) {
            setData();
        }
    }
}
