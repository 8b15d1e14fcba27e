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
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.utils.GroupNameUtils;

/**
 * A small dialog with a group download's progress; the sticker pages show it while they download a
 * group (only when PhotoEditor.showDownloadDialog is on) and hand it their download's calls.
 */
public class DialogResourceDownload extends DialogFragment {
    private static final String KEY_NAME = "name";
    private ProgressBar progressBar;
    private TextView percentText;

    public static DialogResourceDownload create(ResourceBean.GroupBean group) {
        return named(new DialogResourceDownload(), group.getGroup_name());
    }

    /** The dialog with the name of what downloads (a group's, or a frame's type) in its title. */
    static <T extends DialogResourceDownload> T named(T dialog, String name) {
        Bundle args = new Bundle();
        args.putString(KEY_NAME, name);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_resource_download, container, false);
        TextView title = view.findViewById(R.id.resource_download_title);
        title.setText(getString(R.string.shop_downloading, GroupNameUtils.getGroupName(requireContext(), requireArguments().getString(KEY_NAME))));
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

    /** The download ended (status 0 done, 1 failed, 2 not writable): the page shows any failure, the dialog closes. */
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
