/*
 * The maker's adjust-tool filters (lib.editor.common.filter): each is GPUImage's own filter for the
 * adjustment, driven by a 0..100 seek bar progress.
 */
package lib.editor.common.filter;

/** A GPUImage filter set by a 0..100 progress; default-50 filters are two-sided (-50..50). */
public interface AdjustFilter {
    int getProgress();

    /** Sets the progress and the filter's value from it. */
    void setProgress(int progress);

    int getDefaultProgress();

    boolean isDefault();
}
