/* The effect tool's sharpen (lib.image.editor.gpu): GPUImage's sharpen, sharpness 0..4. */
package lib.image.editor.gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class SharpenEffect extends GPUImageSharpenFilter implements Effect {
    private int progress;

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        setSharpness(progress / 25f);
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
