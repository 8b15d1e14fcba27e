/*
 * Offers two collage modes, grid and freestyle, and forwards the tapped one to
 * CollageActionListener, whose return value decides whether the dialog closes. On the default
 * theme, the tint of both option layouts is turned off.
 */
package com.prisario.camera.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.base.theme.ThemeManager;
import com.prisario.camera.gallery.base.BaseDialog;
import com.prisario.camera.gallery.module.theme.view.ColorLinearLayout;

import photo.filter.selfie.beauty.camera.R;

/**
 * 选择拼图方式的对话框
 */
public class CollageDialog extends BaseDialog implements View.OnClickListener {
    private final CollageActionListener mActionListener;

    public CollageDialog(Context context, int themeResId, CollageActionListener actionListener) {
        super(context, themeResId);
        mActionListener = actionListener;
    }

    public CollageDialog(Context context, CollageActionListener actionListener) {
        super(context);
        mActionListener = actionListener;
    }

    @Override
    protected View getContentView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_collage, null);
        rootView.findViewById(R.id.collage_grid).setOnClickListener(this);
        rootView.findViewById(R.id.collage_freestyle).setOnClickListener(this);
        
        // Tint stays enabled for every theme except the default one.
        ColorLinearLayout la1 = (ColorLinearLayout)rootView.findViewById(R.id.collage_grid_layout);
        ColorLinearLayout la2 = (ColorLinearLayout)rootView.findViewById(R.id.collage_freestyle_layout);
        if(ThemeManager.getInstance().getCurrentTheme().isDefaultTheme()){
            la1.setColorEnabled(false);
            la2.setColorEnabled(false);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps do nothing and the dialog stays open.
        if (mActionListener == null) {
            return;
        }
        // Any clicked view other than collage_freestyle counts as grid; only the two option views
        // have this listener.
        boolean dismiss = v.getId() == R.id.collage_freestyle ? mActionListener.onFreestyleSelected() : mActionListener.onGridSelected();
        if (dismiss) {
            dismiss();
        }
    }

    /**
     * Each method returns true to close the dialog and false to keep it open.
     */
    public interface CollageActionListener {
        boolean onGridSelected();

        boolean onFreestyleSelected();
    }
}
