package com.prisario.photoeditor.videoeditor;

/**
 * Hears how a CutTask goes, on the main thread.
 */
public interface CutCallback {

    /** The cut is over: resultOK tells whether outputPath now holds the range of sourcePath. */
    void onCutFinished(boolean resultOK, String sourcePath, String outputPath);

    /** The share of the range written so far, 0 to 100. */
    void onProgress(int progress);
}
