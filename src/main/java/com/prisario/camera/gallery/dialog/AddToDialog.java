/*
 * Asks whether to copy or move a number of pictures into a named album, then reports the choice.
 * The view shows a message that depends on the count, plus the album name. A check toggle switches
 * that message between copy and move wording, and its selected state is the value passed to
 * OnAddListener when OK is pressed; cancel only dismisses.
 */
package com.prisario.camera.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.gallery.base.BaseDialog;
import com.prisario.camera.gallery.module.theme.view.ColorImageView;

import photo.filter.selfie.beauty.camera.R;

/**
 * 添加到相册对话框
 */
public class AddToDialog extends BaseDialog {
    /**
     * Number of pictures; a value above 1 selects the plural strings, and the value is also the
     * format argument.
     */
    private final int mFileSize;
    private final String mAlbumName;
    private final OnAddListener mSuccessListener;
    /** Whether "delete the source files" (a move) is checked when the dialog opens. */
    private final boolean mDeleteSource;

    public AddToDialog(Context context, int fileSize, String albumName, OnAddListener listener) {
        // Opens with the source files kept, that is, as a copy.
        this(context, fileSize, albumName, listener, false);
    }

    public AddToDialog(Context context, int fileSize, String albumName, OnAddListener listener, boolean deleteSource) {
        super(context);
        mFileSize = fileSize;
        mAlbumName = albumName;
        mSuccessListener = listener;
        mDeleteSource = deleteSource;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_to_album, null);
        TextView dialogMsg1 = (TextView)view.findViewById(R.id.dialog_message1);
        TextView dialogMsg2 = (TextView)view.findViewById(R.id.dialog_message2);
        ((TextView)view.findViewById(R.id.delete_source_file)).setText(mContext.getString(R.string.delete_source_files));
        // Example: 3 files give copy_pictures_to formatted with 3, and 1 file gives
        // copy_picture_to.
        dialogMsg1.setText(
                mContext.getString(mFileSize > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, mFileSize));
        dialogMsg2.setText(mContext.getString(R.string.add_to_album_name, mAlbumName));
        final ColorImageView check = (ColorImageView)view.findViewById(R.id.delete_source);
        // Starts unselected and uncolored, which matches the copy message set above.
        check.setColorEnabled(false);
        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selection, tint and message change together, so the check's look always agrees
                // with the wording and with the reported result.
                boolean selected = !check.isSelected();
                check.setSelected(selected);
                check.setColorEnabled(selected);
                dialogMsg1.setText(
                        selected ? mContext.getString(mFileSize > 1 ? R.string.move_pictures_to : R.string.move_picture_to,
                                mFileSize)
                                : mContext.getString(mFileSize > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, mFileSize));
            }
        });
        // performClick goes through the same listener, so the opening move state is set up exactly
        // as if the user had tapped.
        if (mDeleteSource) {
            // Opened for a move: checked, with the move message.
            check.performClick();
        }
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs; with a null listener, OK just closes the
                // dialog.
                dismiss();
                if (mSuccessListener != null) {
                    mSuccessListener.onAddResult(check.isSelected());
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

    public interface OnAddListener {
        void onAddResult(boolean deleteSource);
    }
}
