/*
 * A VideoView whose pause() first pauses playback, then calls onPause on the listener set through
 * setPlayListener, if one is set.
 */
package com.android.camera.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义VideoView,加一个播放监听
 */
public class MyVideoView extends VideoView {
	private PauseListener playListener;
	
    public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public MyVideoView(Context context) {
		super(context);
	}
    
    @Override
    public void pause() {
    	super.pause();
    	if(playListener != null){
    		playListener.onPause();
    	}
    }
    
    public void setPlayListener(PauseListener listener){
    	playListener = listener;
    }
}
