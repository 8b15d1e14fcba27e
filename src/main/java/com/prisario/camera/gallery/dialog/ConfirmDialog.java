/*
 * Generic OK/cancel confirmation. The title and message replace the layout's own text only when
 * they are non-empty, so null or empty values keep the layout defaults. OK dismisses and then
 * forwards the click to the given listener; cancel only dismisses.
 */
package com.prisario.camera.gallery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.gallery.base.BaseDialog;

import photo.filter.selfie.beauty.camera.R;

/**
 * 确认/取消对话框
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * May be null, in which case OK only closes the dialog.
     */
    private final View.OnClickListener mSuccessListener;
    private final String title;
    private final String msg;

    public ConfirmDialog(Context context, View.OnClickListener listener) {
        // With no message, the layout's default message text is shown.
        this(context, null, listener);
    }

    public ConfirmDialog(Context context, String msg, View.OnClickListener listener) {
        this(context, null, msg, listener);
    }

    public ConfirmDialog(Context context, String title, String msg, View.OnClickListener listener) {
        super(context);
        mSuccessListener = listener;
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
        }
        TextView okButton = (TextView) view.findViewById(R.id.dialog_button_ok);
        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_button_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mSuccessListener != null) {
                    // The OK button view is what gets passed to the listener as the clicked view.
                    mSuccessListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
