package com.prisario.photoeditor.videoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shows how far a cut has come: a percentage and a bar, updated from any thread.
 */
public class DialogCutProgress extends BaseDialog {
    TextView mTextView;
    ProgressBar mProgressBar;

    public static DialogCutProgress create() {
        return new DialogCutProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_cut_progress, container, false);
        mTextView = view.findViewById(R.id.video_cut_progress_text);
        mProgressBar = view.findViewById(R.id.video_cut_progress_bar);
        return view;
    }

    /** Shows progress (0 to 100) once the views exist; the change runs on the UI thread. */
    public void setProgress(int progress) {
        if (mActivity != null && mTextView != null) {
            mActivity.runOnUiThread(new ProgressUpdater(this, progress));
        }
    }
}
