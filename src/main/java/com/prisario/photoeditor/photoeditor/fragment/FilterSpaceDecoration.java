/*
 * Gives every filter cell the same left and right inset, with no top or bottom inset.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class FilterSpaceDecoration extends RecyclerView.ItemDecoration
{
	final int spacing;

	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state)
	{
		((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		rect.set(0, 0, 0, 0);
		// Insets add up between neighbours: a spacing of 8 leaves 16 between two cells and 8 at
		// each end.
		rect.right = rect.left = spacing;
	}

	FilterSpaceDecoration(FilterFragment fragment, int spacing)
	{
		this.spacing = spacing;
	}
}
