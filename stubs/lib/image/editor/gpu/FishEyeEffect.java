/* The effect tool's fish eye (lib.image.editor.gpu): GPUImage's bulge distortion, scale 0..1. */
package lib.image.editor.gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;

public class FishEyeEffect extends GPUImageBulgeDistortionFilter implements Effect {
    private int progress;

    public FishEyeEffect() {
        setRadius(0.5f);
        setProgress(0);
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setScale(progress / 100f);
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
