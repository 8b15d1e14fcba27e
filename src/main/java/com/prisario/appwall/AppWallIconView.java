/*
 * Icon that opens the app wall when its image is tapped and shows AppWallManager's app count. The
 * count is refreshed on attach and on every reported data change until detach unregisters the
 * listener.
 */
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.appwall.data.DataChangedListener;

import photo.filter.selfie.beauty.camera.R;

public class AppWallIconView extends RelativeLayout implements
		View.OnClickListener, DataChangedListener {
	private TextView mAppNum;

	public AppWallIconView(Context context) {
		super(context);
		init(context);
	}

	public AppWallIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 初始化
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.appwall_icon_view, this);
		mAppNum = (TextView) this.findViewById(R.id.tv_des_num);
		findViewById(R.id.iv_des_icon).setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		// The count is refreshed first, so it is correct before any change is reported.
		this.onDataChanged();
		AppWallManager.getInstance().registerDataChangedListener(this);
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		AppWallManager.getInstance().openAppWall(getContext());
	}

	@Override
	public void onDataChanged() {
		int count = AppWallManager.getInstance().getAppCount();
		setAppNum(count);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 解除
		AppWallManager.getInstance().unregisterDataChangedListener(this);
		super.onDetachedFromWindow();
	}

	public void setAppNum(int num) {
		// Guards against a layout without tv_des_num, where findViewById returns null.
		if (this.mAppNum != null) {
			mAppNum.setText(String.valueOf(num));
		}
	}

	public void setImageResource(int imageResource) {
		ImageView view = (ImageView) this.findViewById(R.id.iv_des_icon);
		view.setImageResource(imageResource);
	}
}
