/*
 * Hosts one child page item at a time inside its own FrameLayout and passes popup menus, the title
 * view, edit state, back presses and menu clicks through to that child. replaceChildPageItem
 * detaches the previous child and attaches the new one into the frame.
 */
package com.prisario.camera.gallery.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.popup.PopupMenuItem;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import java.util.List;

public class ContentPageItem extends BaseCustomPagerItem {
    private final ViewGroup mParent;
    /**
     * Null until replaceChildPageItem first runs. After that it always holds the last item given.
     */
    private BaseCustomPagerItem mChildItem;

    public ContentPageItem(BaseGalleryActivity activity) {
        super(activity);
        mParent = new FrameLayout(activity);
        // The frame is also this item's content view, so a child attached to it shows wherever
        // this item is attached.
        mContentView = mParent;
    }

    @Override
    public void detachFromParent() {
        // The child leaves the frame first, and only then does the frame itself leave its parent.
        if (mChildItem != null) {
            mChildItem.detachFromParent();
        }
        super.detachFromParent();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        // These delegations have no null check, so replaceChildPageItem must have run before any
        // menu or title view is requested.
        return mChildItem.getFirstSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mChildItem.getMainPopupItem();
    }

    @Override
    public View getOperationTitleView() {
        return mChildItem.getOperationTitleView();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return mChildItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return mChildItem.getThirdSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mChildItem.getTopMorePopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return mChildItem.getTopSubPopupItem();
    }

    @Override
    public boolean isInEdit() {
        // Returns false until a child has been set.
        return mChildItem != null && mChildItem.isInEdit();
    }

    @Override
    public boolean onBackPressed() {
        if (mChildItem != null) {
            return mChildItem.onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onMenuItemClick(PopupMenuItem popupItem, View view) {
        mChildItem.onMenuItemClick(popupItem, view);
    }

    public void replaceChildPageItem(BaseCustomPagerItem item) {
        // Detaching the old child before storing the new one keeps at most one child inside the
        // frame.
        if (this.mChildItem != null)
            this.mChildItem.detachFromParent();
        this.mChildItem = item;
        this.mChildItem.attachToParent(mParent);
    }
}
