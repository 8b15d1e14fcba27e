package com.android.camera.myview.video;

/**
 * 播放控制栏 显示和隐藏 监听
 */
public interface VisibilityListener {

	/** 当MyController.hide()会被回调 */
	public void hide();
	
	/** 当MyController.show()会被回调 */
	public void show();
}
