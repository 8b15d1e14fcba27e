/* The adjust tool's temperature (lib.editor.common.filter): GPUImage's GPUImageWhiteBalanceFilter set from a 0..100 progress. */
package lib.editor.common.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class TemperatureFilter extends GPUImageWhiteBalanceFilter implements AdjustFilter {
    private int progress = 50;

    public TemperatureFilter() {
        setProgress(progress);
    }

    /** White balance 4000..6000 K, 5000 at 50. */
    public static float toValue(int progress) {
        return 5000f + (progress - 50) * 20f;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setTemperature(toValue(progress));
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
