/*
 * Stand-in for the maker's pager library class photo.lib.core.pager.adapter.HolderPagerAdapter,
 * which no registry serves: a PagerAdapter whose pages are holders, made and bound by the
 * subclass; a page whose item changed is bound again when the data set changes.
 */
package photo.lib.core.pager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class HolderPagerAdapter extends PagerAdapter {

    public abstract PagerHolder onCreateHolder(int position);

    public abstract void onBindHolder(PagerHolder holder);

    public abstract boolean isItemChanged(PagerHolder holder);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PagerHolder holder = onCreateHolder(position);
        holder.position = position;
        onBindHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((PagerHolder) object).itemView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PagerHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        PagerHolder holder = (PagerHolder) object;
        if (holder.position >= getCount() || isItemChanged(holder)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
