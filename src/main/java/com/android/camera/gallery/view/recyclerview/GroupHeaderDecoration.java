/*
 * Draws one floating group-name label at the top-left of a RecyclerView, over a rounded
 * GradientDrawable. b asks nameProvider for the name of the position returned by
 * layoutManager.y(), so the parent must use a LinearLayoutManager. a gives every item zero
 * offsets, so the label reserves no space.
 */
package com.android.camera.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.h4;
import android.support.v7.widget.k4;
import android.support.v7.widget.p3;
import android.view.View;

import base.common.util.AppUtils;

/**
 * 类GroupHeaderDecoration的描述：实现分组类繁强头布局
 */
public class GroupHeaderDecoration extends p3 {


    private GroupNameProvider nameProvider;
    private Paint textPaint;
    private int headerTextSize;
    private Drawable backgroundDrawable;
    private int textPadding;
    private int horizontalPadding;
    private int topPadding;
    private int bottomPadding;
    private int leftMargin;
    private int headerOffset;

    /**
     * All sizes are converted to pixels once, here.
     */
    public GroupHeaderDecoration(Context context, GroupNameProvider nameProvider) {
        this.nameProvider = nameProvider;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerTextSize = AppUtils.spToPx(context, 14);
        textPaint.setTextSize(headerTextSize);
        textPaint.setColor(0xFF333333);
        textPadding = AppUtils.dpToPx(context, 12);

        horizontalPadding = AppUtils.dpToPx(context, 12);
        topPadding = AppUtils.dpToPx(context, 4);
        bottomPadding = AppUtils.dpToPx(context, 4);
        leftMargin = AppUtils.dpToPx(context, 4);
        headerOffset = AppUtils.dpToPx(context, 8);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dpToPx(context, 10));
        drawable.setColor(0xDBFFFFFF);
        backgroundDrawable = drawable;
    }


    /**
     * Every item gets a zero rect.
     */
    @Override
    public void a(Rect outRect, View view, RecyclerView parent, h4 state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void b(Canvas c, RecyclerView parent, h4 state) {
        // With no children, or no view holder for the first child, there is nothing to label.
        if (parent.getChildCount() == 0) {
            return;
        }

        final View topChild = parent.getChildAt(0);
        k4 viewHolder = parent.findContainingViewHolder(topChild);

        //为空就退出
        if (viewHolder == null) {
            return;
        }

        // Throws ClassCastException with any other layout manager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int topChildPosition = layoutManager.y();

        String groupName = nameProvider.getGroupName(topChildPosition);


        int left = leftMargin;
        int top = 0;
        int bottom = 0;


        // Applies when the first child is adapter position 0 and its top is above -(headerTextSize
        // + headerOffset). With headerTextSize 42, headerOffset 24 and child top -30, top = 30 -
        // 66 = -36. Otherwise the label sits at headerOffset.
        if (viewHolder.getAdapterPosition() == 0 && topChild.getTop() > -(headerTextSize + headerOffset)) {
            top = - topChild.getTop() - (headerTextSize +  headerOffset);
        } else {
            top = headerOffset;
        }

        bottom = top + headerTextSize;

        float contentMeasureWidth = textPaint.measureText(groupName);

        int right = (int) (left + contentMeasureWidth);

        if (backgroundDrawable != null) {
            // The background reaches topPadding above and bottomPadding below the text band, and
            // textPadding + horizontalPadding past the text width. With left 12, width 100 and
            // both paddings 36, it spans 12 to 184 while the text runs from 48 to 148.
            backgroundDrawable.setBounds(left, top - topPadding, right + textPadding + horizontalPadding, bottom + bottomPadding);
            backgroundDrawable.draw(c);
        }


        // textPaint keeps the default left alignment, so x is the text's left edge. (top + bottom)
        // >> 1 is the integer midpoint that centres the baseline.
        c.drawText(groupName, left + textPadding, AppUtils.getTextBaseline(textPaint, (top + bottom) >> 1), textPaint);
    }
}
