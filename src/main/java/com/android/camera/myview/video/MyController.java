/*
 * A MediaController that reports show() and hide() to an optional VisibilityListener after the
 * platform call. When attached to an anchor view, it pads its first child view using a size from
 * AppUtils.dpToPx.
 */
package com.android.camera.myview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import base.common.util.AppUtils;

public class MyController extends MediaController {
    private VisibilityListener mHideOrShowListener;

	public MyController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	public MyController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyController(Context context) {
		super(context);
	}
   
	@Override
    public void hide() { 
		super.hide();	
		if(mHideOrShowListener != null){
			mHideOrShowListener.hide();
		}
    }
	
	
    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // Assumes the first child is a ViewGroup. Any exception, such as a missing child or a
        // failed cast, is printed and the padding is skipped.
        try {           
            int zero = AppUtils.dpToPx(getContext(), 6.0F);            
            ViewGroup controller = (ViewGroup) getChildAt(0);
            // Left, right and bottom get the AppUtils.dpToPx value for 6; the top gets none.
            controller.setPadding(zero, 0, zero, zero);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    @Override
    public void show() {
    	super.show();
    	if(mHideOrShowListener != null){
			mHideOrShowListener.show();
		}
    }
    
    public void setHideOrShowListener(VisibilityListener listener){
    	mHideOrShowListener = listener;
    }
	
}
