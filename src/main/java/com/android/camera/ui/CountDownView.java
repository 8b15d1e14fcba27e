/*
 * Shows a seconds countdown overlay that ticks through mHandler. startCountDown makes the view
 * visible and calls remainingSecondsChanged, which displays and animates the number, optionally
 * beeps, and posts SET_TIMER_TEXT one second later. At zero the view hides and notifies the
 * listener, while cancelCountDown clears all pending messages without notifying it.
 */
package com.android.camera.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.camera.util.SoundEffectPlayer;

import photo.filter.selfie.beauty.camera.R;

public class CountDownView extends FrameLayout {
    private static final int SET_TIMER_TEXT = 1;
    private static final int SET_TIMER_BEEP_2S = 2;
    private static final int SET_TIMER_BEEP_1S = 3;

    private CountDownFinishedListener mListener;
    private TextView mRemainingSecondsView;
    private Animation mCountDownAnim;
    private boolean mPlaySound;
    /**
     * Zero whenever no countdown runs; isCountingDown and cancelCountDown treat any positive value
     * as running.
     */
    int mRemainingSecs = 0;

    public final Handler mHandler = new CountDownHandler(this);

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountDownAnim = AnimationUtils.loadAnimation(context, R.anim.count_down_exit);
    }

    /**
     * Requires onFinishInflate to have run and, on reaching zero, a listener to have been set,
     * since mRemainingSecondsView and mListener are used without null checks.
     */
    final void remainingSecondsChanged(int remainingSeconds) {
        mRemainingSecs = remainingSeconds;
        if (remainingSeconds == 0) {
            // Drops a pending final beep so it cannot fire after the countdown ends.
            mHandler.removeMessages(SET_TIMER_BEEP_1S);
            setVisibility(INVISIBLE);
            mListener.onCountDownFinished();
        } else {
            String msg = String.format(getResources().getConfiguration().locale, "%d",
                    remainingSeconds);
            mRemainingSecondsView.setText(msg);
            // Resetting and clearing lets the exit animation restart from its beginning for every
            // new number.
            mCountDownAnim.reset();
            mRemainingSecondsView.clearAnimation();
            mRemainingSecondsView.startAnimation(mCountDownAnim);
            if(mPlaySound) {
                SoundEffectPlayer.getInstance().play();
                // With sound on, 2 adds a second beep 260 ms after the tick's beep, and 1 cancels
                // any still-pending 2-second beep and adds one 160 ms later.
                if (remainingSeconds == 2) {
                    mHandler.sendEmptyMessageDelayed(SET_TIMER_BEEP_2S, 260L);
                } else if (remainingSeconds == 1) {
                    mHandler.removeMessages(SET_TIMER_BEEP_2S);
                    mHandler.sendEmptyMessageDelayed(SET_TIMER_BEEP_1S, 160L);
                }
            }
            mHandler.sendEmptyMessageDelayed(SET_TIMER_TEXT, 1000L);
        }
    }

    /**
     * Does nothing when idle; unlike reaching zero, it never calls the listener.
     */
    public void cancelCountDown() {
        if (mRemainingSecs > 0) {
            mRemainingSecs = 0;
            mHandler.removeMessages(SET_TIMER_TEXT);
            mHandler.removeMessages(SET_TIMER_BEEP_2S);
            mHandler.removeMessages(SET_TIMER_BEEP_1S);
            setVisibility(INVISIBLE);
        }
    }

    public boolean isCountingDown() {
        return mRemainingSecs > 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRemainingSecondsView = (TextView) findViewById(R.id.remaining_seconds);
    }

    public void setCountDownFinishedListener(CountDownFinishedListener listener) {
        mListener = listener;
    }

    public void startCountDown(int sec, boolean playSound) {
        // Zero or negative seconds are ignored, so startCountDown(0, true) leaves the view as it
        // was and never fires the listener.
        if (sec <= 0) {
            return;
        }
        setVisibility(View.VISIBLE);
        mPlaySound = playSound;
        remainingSecondsChanged(sec);
    }
}
