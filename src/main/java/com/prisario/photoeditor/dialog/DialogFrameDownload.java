package com.prisario.photoeditor.dialog;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * The progress dialog of a frame download; the frame lists show it while a frame downloads (only
 * when PhotoEditor.showDownloadDialog is on) and hand it their download's calls.
 */
public class DialogFrameDownload extends DialogResourceDownload {

    public static DialogFrameDownload create(FrameBean.Frame frame) {
        return named(new DialogFrameDownload(), frame.getType());
    }
}
