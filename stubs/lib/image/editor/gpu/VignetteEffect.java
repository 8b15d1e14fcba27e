/* The effect tool's vignette (lib.image.editor.gpu): GPUImage's vignette, darker edges as progress grows. */
package lib.image.editor.gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class VignetteEffect extends GPUImageVignetteFilter implements Effect {
    private int progress;

    public VignetteEffect() {
        setProgress(0);
    }

    @Override
    public int getProgress() {
        return progress;
    }

    /** The dark ring starts at 1.0 (outside the picture) at 0 and at 0.4 from the centre at 100. */
    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        float start = 1f - 0.6f * progress / 100f;
        setVignetteStart(start);
        setVignetteEnd(start + 0.5f);
    }

    @Override
    public int getDefaultProgress() {
        return 0;
    }

    @Override
    public boolean isValueHidden() {
        return progress == 0;
    }
}
