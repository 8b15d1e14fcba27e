/*
 * Stand-in for the maker's UI library class photo.lib.core.widget.decoration.DividerDecoration,
 * which no registry serves: even gaps of size px between the items of a list or grid, filled with
 * color (0: none); edge 1 also puts the gap before the first and after the last item. The first
 * commit names this helper also HorizontalSpaceDecoration, SpaceItemDecoration and
 * GridSpacingDecoration.
 */
package photo.lib.core.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final boolean edge;

    public DividerDecoration(int color, int size, int edge) {
        paint.setColor(color);
        this.size = size;
        this.edge = edge != 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) manager).getSpanCount();
            int column = position % span;
            outRect.left = column * size / span;
            outRect.right = size - (column + 1) * size / span;
            outRect.top = position >= span ? size : 0;
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = position > 0 || edge ? size : 0;
            outRect.right = edge && position == state.getItemCount() - 1 ? size : 0;
        } else {
            outRect.top = position > 0 || edge ? size : 0;
            outRect.bottom = edge && position == state.getItemCount() - 1 ? size : 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getColor() == 0 || parent.getLayoutManager() instanceof GridLayoutManager) {
            return;
        }
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (horizontal) {
                c.drawRect(child.getLeft() - size, child.getTop(), child.getLeft(), child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getTop() - size, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
