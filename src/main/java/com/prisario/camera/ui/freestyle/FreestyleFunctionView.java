package com.prisario.camera.ui.freestyle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.camera.activity.FreeStyleActivity;
import com.prisario.camera.ui.function.FunctionView;

import photo.filter.selfie.beauty.camera.R;

/**
 * Base of the free style screen's tool panels (ratio, border, background, filter, adjust, doodle,
 * frame): a title row with close over the panel's own controls. A shown panel takes the place of
 * the bottom bar.
 */
public abstract class FreestyleFunctionView extends FunctionView implements View.OnClickListener {
    protected final FreeStyleActivity mFreeStyleActivity;
    private final View mPanel;
    /** Where the panel puts its own controls, under the title row. */
    protected final FrameLayout mContent;

    protected FreestyleFunctionView(FreeStyleActivity activity, int titleRes) {
        super(activity);
        mFreeStyleActivity = activity;
        mPanel = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_panel, mFunctionLayout, false);
        ((TextView) mPanel.findViewById(R.id.freestyle_panel_title)).setText(titleRes);
        mPanel.findViewById(R.id.freestyle_panel_close).setOnClickListener(this);
        mContent = mPanel.findViewById(R.id.freestyle_panel_content);
    }

    @Override
    protected View createView() {
        return mPanel;
    }

    @Override
    protected void onShow() {
        mFreeStyleActivity.hideOperationBar();
    }

    @Override
    protected void onHide() {
        mFreeStyleActivity.showOperationBar();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.freestyle_panel_close) {
            hide();
        } else if (v.getTag() instanceof Integer) {
            onItemClick((Integer) v.getTag());
        }
    }

    /** A choice made by createItem was tapped. */
    protected void onItemClick(int index) {
    }

    /** A text button for a row of choices; a tap calls onItemClick(index). */
    protected TextView createItem(ViewGroup parent, int index, CharSequence text) {
        TextView item = (TextView) mFreeStyleActivity.getLayoutInflater().inflate(R.layout.item_freestyle_choice, parent, false);
        item.setTag(index);
        item.setText(text);
        item.setOnClickListener(this);
        return item;
    }
}
