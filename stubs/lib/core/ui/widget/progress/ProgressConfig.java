/*
 * Stand-in for the maker's private library class lib.core.ui.widget.progress.ProgressConfig,
 * which no registry serves: the shared look of the library's progress widgets, set by chained calls.
 */
package lib.core.ui.widget.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ProgressConfig {
    private static final ProgressConfig INSTANCE = new ProgressConfig();

    private Context context;
    private boolean debug;
    private int color;
    private Drawable progressDrawable;

    public static ProgressConfig getInstance() {
        return INSTANCE;
    }

    public ProgressConfig init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public ProgressConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public ProgressConfig setColor(int color) {
        this.color = color;
        return this;
    }

    public ProgressConfig setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        return this;
    }
}
