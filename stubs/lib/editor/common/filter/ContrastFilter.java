/* The adjust tool's contrast (lib.editor.common.filter): GPUImage's GPUImageContrastFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

public class ContrastFilter extends GPUImageContrastFilter implements AdjustFilter {
    private int progress = 50;

    public ContrastFilter() {
        setProgress(progress);
    }

    /** Contrast 0.5..1.5, 1 at 50. */
    public static float toValue(int progress) {
        return 0.5f + progress / 100f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setContrast(toValue(progress));
    }

    @Override
    public int getDefaultProgress() {
        return 50;
    }

    @Override
    public boolean isDefault() {
        return progress == 50;
    }
}
