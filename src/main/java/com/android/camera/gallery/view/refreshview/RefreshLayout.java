/*
 * Refresh header for the photo gallery that shows photo and video counts. It is built on
 * RefreshBaseView by overriding its hooks. getRefreshHeaderView inflates the header and keeps its
 * title text. doMovement moves the header through its top margin and switches the pull state.
 * doMoveUp either animates the header away or starts a refresh and notifies refreshListener.
 */
package com.android.camera.gallery.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.filter.selfie.beauty.camera.R;

/**
 * 照片刷新控件
 */
public class RefreshLayout extends RefreshBaseView {

    private TextView mTitleText;//标题View

    public RefreshLayout(Context context) {

        super(context);

    }

    public RefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    @Override
    protected void doMoveUp(LinearLayout.LayoutParams refreshLayoutParams) {
        // In refreshState 0 the header is animated with arguments 500 and -3 and no refresh
        // starts. In any other state it is animated with 300 and -1, refreshing() runs, and a set
        // listener is notified.
        if (refreshState == 0) {
            animRefreshView(500, -3);
        } else {
            animRefreshView(300, -1);
            refreshing();
            if (null != refreshListener) {
                refreshListener.onRefresh();
                // State 2 is set only after onRefresh returns, and it is never set when no
                // listener is registered.
                setRefreshState(2);
            }
        }
    }

    @Override
    protected void doMovement(LinearLayout.LayoutParams refreshLayoutParams, int refreshDistance) {
        refreshLayoutParams.topMargin = refreshDistance;

        // A negative distance calls pullDownToRefresh, and zero or more calls pullUpToRefresh.
        // Each call is skipped when refreshState is already 0 or 1 respectively.
        if (refreshDistance < 0) {

            if (refreshState != 0)
                pullDownToRefresh();

        } else {

            if (refreshState != 1)
                pullUpToRefresh();
        }
    }

    @Override
    protected View getRefreshHeaderView() {
        View headerView =  LayoutInflater.from(mContext).inflate(R.layout.layout_photo_refresh_header, null);
        // mTitleText stays null until this method runs, so refreshData must not be called before
        // the header is inflated.
        mTitleText = (TextView) headerView.findViewById(R.id.header_size);
        return headerView;
    }

    public void refreshData(int photoCount, int videoCount) {
        // A count above one selects the plural form, and 0 or 1 selects the singular. For example,
        // 5 photos and 1 video use photos_video_size.
        mTitleText.setText(photoCount > 1 ?
                (videoCount > 1 ?
                        String.format(mContext.getString(R.string.photos_videos_size), photoCount,videoCount)
                        : String.format(mContext.getString(R.string.photos_video_size), photoCount,videoCount))
                : (videoCount > 1 ?
                String.format(mContext.getString(R.string.photo_videos_size), photoCount,videoCount)
                : String.format(mContext.getString(R.string.photo_video_size), photoCount,videoCount)));
    }

}
