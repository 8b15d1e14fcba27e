/*
 * Text entry dialog for renaming an album or creating a new privacy folder, with the title
 * switched for the folder case. Input is capped at 60 characters and limited to characters
 * FileNameFilter accepts, with a toast for each rejection. The listener receives the EditText
 * during onCreate, before the dialog shows, and receives the dialog and the text on confirm.
 * Confirm does not dismiss the dialog. The soft keyboard is requested when the dialog is created
 * and hidden on dismiss.
 */
package com.prisario.camera.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.camera.gallery.base.BaseDialog;
import com.prisario.camera.gallery.util.FileNameFilter;
import com.lb.library.InputMethodUtil;
import com.lb.library.ToastUtils;

import photo.filter.selfie.beauty.camera.R;

public class EditTextDialog extends BaseDialog {
    /**
     * Type values; only NEW_PRIVACY_FOLDER changes the title, and any other value keeps the
     * layout's title.
     */
    public final static int ALBUM_RENAME = 1;
    public final static int NEW_PRIVACY_FOLDER = 2;
    private final OnEditCompleteListener mOnEditCompleteListener;
    private EditText mEdit;
    private final int mType;

    public EditTextDialog(Context context, int type, OnEditCompleteListener onEditCompleteListener) {
        super(context);
        mOnEditCompleteListener = onEditCompleteListener;
        mType = type;
    }

    public EditTextDialog(Context context, OnEditCompleteListener onEditCompleteListener) {
        this(context, ALBUM_RENAME, onEditCompleteListener);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
        TextView textView = (TextView) view.findViewById(R.id.dialog_title);
        if (mType == NEW_PRIVACY_FOLDER) {
            textView.setText(R.string.new_folder);
        }
        mEdit = (EditText) view.findViewById(R.id.dialog_edittext);
        mEdit.addTextChangedListener(new TextWatcher() {
            // Latest text seen in onTextChanged, read in afterTextChanged for the length check.
            private CharSequence mText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mEdit.getSelectionStart();
                int selectionEnd = mEdit.getSelectionEnd();
                // LengthFilter lets a 61st character in so this branch can warn and trim it.
                // Example: typing a 61st character at the end puts the cursor at 61, deletes range
                // 60 to 61 and leaves 60 characters.
                if (mText.length() > 60) {
                    // With the cursor at the start nothing is removed, because selectionStart - 1
                    // would be -1.
                    if (selectionStart != 0) {
                        ToastUtils.show(mContext, R.string.rename_max_length);
                        s.delete(selectionStart - 1, selectionEnd);
                        mEdit.setText(s);
                        // Whatever its position before the trim, the cursor is placed at the end
                        // of the trimmed text.
                        mEdit.setSelection(s.length());
                    }
                }
            }
        });

        mEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(61),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Runs after LengthFilter and only on the inserted chunk. Returning null
                        // keeps the chunk, while an empty result drops all of it, so one illegal
                        // character rejects a whole paste.
                        String wrongWords = FileNameFilter.getIllegalChars(source.toString());
                        if (wrongWords == null || "".equals(wrongWords)) {
                            return null;
                        } else {
                            ToastUtils.show(mContext, String.format(mContext.getString(R.string.rename_input_fliter), wrongWords));
                            return "";
                        }
                    }
                }
        });

        // Called before any click listener is set, so the listener can prepare the field, for
        // example with initial text.
        mOnEditCompleteListener.onEditTextCreated(mEdit);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open; the listener receives the dialog and decides
                // whether to dismiss it.
                mOnEditCompleteListener.onConfirm(EditTextDialog.this, mEdit.getText().toString());
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dialog holds a single dismiss listener, so this replaces any that was set before
        // onCreate.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodUtil.hideSoftInput(mEdit, mContext);
            }
        });
        return view;
    }

    @Override
    protected boolean isShowSoftInput() {
        // Makes BaseDialog request a visible keyboard for the text field.
        return true;
    }

    public interface OnEditCompleteListener {
        void onConfirm(Dialog dialog, String edit);

        void onEditTextCreated(EditText edit);
    }
}
