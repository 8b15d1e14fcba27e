/*
 * Confirmation dialog for unhiding an album. It reuses the delete-gallery layout, replaces the
 * title and a message that names the album, and calls the given listener only when OK is pressed.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.gallery.base.BaseDialog;

import photo.filter.selfie.beauty.camera.R;

public class UnhideDialog extends BaseDialog {
    private final String mAlbumName;
    private final View.OnClickListener mSuccessListener;

    public UnhideDialog(Context context, String albumName, View.OnClickListener listener) {
        super(context);
        mAlbumName = albumName;
        mSuccessListener = listener;
    }

    @Override
    protected View getContentView() {
        // The view is inflated without a parent, so BaseDialog is left to place it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_gallery, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.main_unencrypt);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(mContext.getString(R.string.confirm_unhide, mAlbumName));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then hands the OK button view to the optional listener; a null
                // listener just closes the dialog.
                dismiss();
                if (mSuccessListener != null) {
                    mSuccessListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
