/*
 * Confirms removing pictures, choosing between permanent-delete and move-to-trash wording from
 * GalleryConfig.deleteMode and the first entity. The count and that choice are fixed in the
 * constructor, so later changes to the list do not change the message. OK dismisses and then runs
 * the listener.
 */
package com.prisario.camera.gallery.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.gallery.base.BaseDialog;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.GalleryConfig;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * 删除信息对话框
 */
public class DeleteInfoDialog extends BaseDialog {
    private final View.OnClickListener mSuccessListener;
    private final int mDeleteFileSize;
    private final boolean isDelete;

    public DeleteInfoDialog(Context context, List<ImageEntity> entitys, View.OnClickListener listener) {
        super(context);
        mSuccessListener = listener;
        // Only the count is kept; the list itself is not stored.
        mDeleteFileSize = entitys.size();
        isDelete = isDelete(entitys);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_gallery, null);
        TextView dialogMsg = (TextView) view.findViewById(R.id.dialog_message);
        // Example: 4 entities whose first has a delete time, in a non-zero mode, give
        // confirm_delete_s formatted with 4; a single entity with no delete time gives
        // confirm_trash with 1.
        boolean multi = mDeleteFileSize > 1;
        dialogMsg.setText(isDelete
                ? mContext.getString(multi ? R.string.confirm_delete_s : R.string.confirm_delete, mDeleteFileSize)
                : mContext.getString(multi ? R.string.confirm_trash_s : R.string.confirm_trash, mDeleteFileSize));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * Outside mode 0, an empty list gets trash wording.
     */
    public boolean isDelete(List<ImageEntity> entitys) {
        // Mode 0 always uses delete wording, whatever the entities are.
        if (GalleryConfig.deleteMode == 0) {
            return true;
        }
        // Otherwise the first entity alone decides between delete and trash wording (old J():
        // the item is in the trash already, so it has a delete time).
        return !entitys.isEmpty() && entitys.get(0).getDeleteTime() > 0;
    }
}
