/*
 * Stand-in for the maker's pager library class photo.lib.core.pager.adapter.PagerHolder, which no
 * registry serves: one page's view and the position it shows (the first commit names it also
 * base.common.util.widget.pager.BasePagerHolder).
 */
package photo.lib.core.pager.adapter;

import android.view.View;

public class PagerHolder {
    public final View itemView;
    int position;

    public PagerHolder(View itemView) {
        this.itemView = itemView;
    }

    public int getItemPosition() {
        return position;
    }
}
