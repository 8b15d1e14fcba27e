/*
 * The maker's effect-tool filters (lib.image.editor.gpu): each is a GPUImage filter driven by a
 * 0..100 seek bar progress, no effect at 0.
 */
package lib.image.editor.gpu;

/** A GPUImage filter set by a 0..100 progress. */
public interface Effect {
    int getProgress();

    /** Sets the progress and the filter's strength from it. */
    void setProgress(int progress);

    int getDefaultProgress();

    /** True at the default (no effect): the tool then hides the effect's value label. */
    boolean isValueHidden();
}
