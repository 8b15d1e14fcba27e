/* The adjust tool's brightness (lib.editor.common.filter): GPUImage's GPUImageBrightnessFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class BrightnessFilter extends GPUImageBrightnessFilter implements AdjustFilter {
    private int progress = 50;

    public BrightnessFilter() {
        setProgress(progress);
    }

    /** Brightness -0.25..0.25, 0 at 50. */
    public static float toValue(int progress) {
        return (progress - 50) / 200f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setBrightness(toValue(progress));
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
