package com.android.camera.myview.video;

/**
 * 视频播放状态 监听
 */
public interface PlayStateListener {

	/** 暂停播放时被回调 */
	public void onPause();
}
