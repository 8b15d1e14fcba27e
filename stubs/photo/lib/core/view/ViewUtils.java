/*
 * Stand-in for the maker's UI library class photo.lib.core.view.ViewUtils, which no registry
 * serves: sets a view's margins.
 */
package photo.lib.core.view;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void applySpacing(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }
}
