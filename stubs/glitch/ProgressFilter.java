/*
 * Stand-in for the maker's library class glitch.ProgressFilter (also named
 * progressfilter.ProgressFilter in the first commit), which no registry serves: a glitch whose
 * strength follows a slider's progress, 0 to 100 (strength = progress / 100).
 */
package glitch;

import gpufilter.GlitchFilter;

public class ProgressFilter extends GlitchFilter {
    private final int defaultProgress;
    private int progress;

    public ProgressFilter(int nameRes, int thumbRes, int effect, int defaultProgress) {
        super(nameRes, thumbRes, effect);
        this.defaultProgress = defaultProgress;
        setProgress(defaultProgress);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setStrength(this.progress / 100f);
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }
}
