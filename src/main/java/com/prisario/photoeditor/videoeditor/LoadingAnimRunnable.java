/*
 * Steps the three-dot loading animation: pointNum cycles 1, 2, 3, 1, the matching dot is enlarged,
 * and the runnable reposts itself every 200 ms until its callbacks are removed.
 */
package com.prisario.photoeditor.videoeditor;

class LoadingAnimRunnable implements Runnable{
    LoadingAnimRunnable(VideoCutActivity videoCutActivity) {
        this.activity = videoCutActivity;
    }
    final VideoCutActivity activity;

    @Override
    public void run() {
        activity.pointNum++;
        if(activity.pointNum > 3){
            activity.pointNum = 1;
        }
        activity.setPointGone(activity.pointNum);
        activity.loadingHandler.postDelayed(activity.loadingRunnable, 200);

    }
}
