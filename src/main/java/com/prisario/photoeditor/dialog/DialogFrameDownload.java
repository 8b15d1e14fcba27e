package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisario.photoeditor.R;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.GroupNameUtils;

/**
 * A small dialog with a frame download's progress; the frame lists show it while a frame downloads
 * (only when PhotoEditor.showDownloadDialog is on) and hand it their download's calls.
 */
public class DialogFrameDownload extends DialogFragment {
    private static final String KEY_FRAME = "frame";
    private ProgressBar progressBar;
    private TextView percentText;

    public static DialogFrameDownload create(FrameBean.Frame frame) {
        DialogFrameDownload dialog = new DialogFrameDownload();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FRAME, frame);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resource_download, container, false);
        FrameBean.Frame frame = requireArguments().getParcelable(KEY_FRAME);
        TextView title = view.findViewById(R.id.resource_download_title);
        if (frame != null) {
            title.setText(getString(R.string.shop_downloading, GroupNameUtils.getGroupName(requireContext(), frame.getType())));
        }
        progressBar = view.findViewById(R.id.resource_download_progress);
        percentText = view.findViewById(R.id.resource_download_percent);
        return view;
    }

    public void onDownloadStart(String key) {
        setPercent(0);
    }

    public void onDownloadProgress(String key, long current, long total) {
        if (total > 0) {
            setPercent((int) (current * 100 / total));
        }
    }

    /** The download ended (status 0 done, 1 failed, 2 not writable): the list shows any failure, the dialog closes. */
    public void onDownloadEnd(String key, int status) {
        dismissAllowingStateLoss();
    }

    private void setPercent(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
            percentText.setText(percent + "%");
        }
    }
}
