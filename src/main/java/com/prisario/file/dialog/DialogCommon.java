/*
 * One dialog activity with two modes, selected by the KEY_SHOW_TYPE extra. Permission mode opens
 * the system document-tree picker, stores the chosen storage tree in FilePreferences, and takes
 * persistable read/write access. Warning mode lets the user resume or cancel a paused FileTask.
 * The task is looked up by the KEY_TASK_ID extra, and each outcome calls onAccessRequested, resume
 * or cancel on it before the dialog finishes. Back is ignored, so one of the two buttons must be
 * used.
 */
package com.prisario.file.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import lib.file.core.task.api.DialogTheme;
import lib.file.core.task.api.FileTask;
import lib.file.core.util.FilePreferences;

import com.lb.library.DisplayUtils;
import com.lb.library.LogUtil;

import photo.filter.selfie.beauty.camera.R;

/**
 * 授权提醒与警告对话框
 */
public class DialogCommon extends BaseDialogActivity {
    private static final String TAG = "casey_" + DialogCommon.class.getSimpleName();
    public static final String KEY_SHOW_TYPE = "key_show_type";
    public static final String KEY_TASK_ID = "key_task_id";
    /**
     * Request code for the picker; onActivityResult only handles results carrying this code.
     */
    public static final int REQUEST_DOCUMENT_RESULT = 110;

    /**
     * 申请权限模式
     */
    public static final int DIALOG_PERMISSION = 0;
    /**
     * 警告模式
     */
    public static final int DIALOG_WARNING = 1;

    /**
     * 0 means permission mode and 1 means warning mode; a missing extra falls back to permission
     * mode.
     */
    private int mMode;
    /**
     * 任务ID
     */
    private int mTaskId;

    private TextView mTitle;
    private TextView mMessage;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean result = false;
        // A cancelled picker returns null data, which leads to the failure toast while the task is
        // still notified.
        if (requestCode == REQUEST_DOCUMENT_RESULT && data != null) {
            Uri uri = data.getData();
            String sdcardUri = getExternalSdcardUri(uri);
            if (!TextUtils.isEmpty(sdcardUri)) {
                Log.e(TAG, "------->>>保存授权映射URI：" + sdcardUri);
                // The tree path is stored before the grant is attempted, so it stays saved even if
                // taking the permission throws.
                FilePreferences.getInstance().setSdcardUri(sdcardUri);
                try {
                    // Persisting the grant keeps read/write access after restarts; any exception
                    // leaves result false and shows the failure toast.
                    this.getApplicationContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (result) {
            DisplayUtils.showToast(this, 0, this.getResources().getString(R.string.libfile_access_result_success));
        } else {
            DisplayUtils.showToast(this, 0, this.getResources().getString(R.string.libfile_access_result_fail));
        }
        // The task is notified whether or not access was granted; if no task is found, the dialog
        // stays open.
        FileTask task = FileTask.findTask(mTaskId);
        if (task == null) {
            return;
        }
        task.onAccessRequested();
        DialogCommon.this.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libfile_dialog_button_cancel) {
            FileTask task = FileTask.findTask(mTaskId);
            if (task != null) {
                // In permission mode, Cancel still reports onAccessRequested so the task can carry
                // on without access; in warning mode it cancels the task.
                if (mMode == 0) {
                    task.onAccessRequested();
                } else {
                    task.cancel();
                }
            }
        } else if (v.getId() == R.id.libfile_dialog_button_confirm) {
            if (mMode == 0) {
                // The dialog stays open while the picker runs and closes in onActivityResult; if
                // the picker cannot start, the exception is only printed and the dialog remains.
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, REQUEST_DOCUMENT_RESULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (mMode == 1) {
                // If the task is no longer found, the method returns without finishing the dialog.
                FileTask task = FileTask.findTask(mTaskId);
                if (task == null) {
                    return;
                }
                // 继续执行任务
                task.resume();
            } else {
                return;
            }
        } else {
            return;
        }
        DialogCommon.this.finish();
    }

    /**
     * Returns the part of a document-tree URI between the tree prefix and "/document/", or up to
     * the first encoded colon when there is no document part. For example,
     * ".../tree/1234-5678%3A/document/1234-5678%3A" and ".../tree/1234-5678%3A" both give
     * "1234-5678%3A". Any other URI gives null.
     */
    private String getExternalSdcardUri(Uri uri) {
        String externalSDPath = null;
        if (uri == null) {
            return null;
        }
        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Log.e(TAG, "------->>>授权回调映射URI：" + uriStr);
        String sdcardPath = "content://com.android.externalstorage.documents/tree/";
        int startIndex = uriStr.indexOf(sdcardPath);
        if (startIndex < 0) {
            return null;
        }
        startIndex += sdcardPath.length();
        // Returns null when the prefix ends the string and nothing follows it.
        if (startIndex > uriStr.length() - 1) {
            return null;
        }
        int last = uriStr.indexOf("/document/");
        if (last < 0) {
            externalSDPath = uriStr.substring(startIndex, uriStr.indexOf("%3A") + 3);
        } else if (last > startIndex) {
            externalSDPath = uriStr.substring(startIndex, last);
        }
        return externalSDPath;
    }

    private void initContent() {
        switch (mMode) {
            case DIALOG_PERMISSION:
                mTitle.setText(R.string.libfile_access_title);
                mMessage.setText(R.string.libfile_access_message);
                mBtnConfirm.setText(R.string.libfile_access_ok);
                break;
            case DIALOG_WARNING:
                mTitle.setText(R.string.libfile_warning_title);
                mMessage.setText(R.string.libfile_warning_message);
                mBtnConfirm.setText(R.string.libfile_dialog_confirm);
                break;
            // Unknown modes keep the texts defined in the layout.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.libfile_dialog_commen);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give permission mode and task ID 0.
            mMode = intent.getIntExtra(KEY_SHOW_TYPE, DIALOG_PERMISSION);
            mTaskId = intent.getIntExtra(KEY_TASK_ID, 0);
        }

        mTitle = (TextView) findViewById(R.id.libfile_dialog_title);
        mMessage = (TextView) findViewById(R.id.libfile_dialog_message);
        mBtnCancel = (TextView) findViewById(R.id.libfile_dialog_button_cancel);
        mBtnConfirm = (TextView) findViewById(R.id.libfile_dialog_button_confirm);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mTitle.setTextColor(DialogTheme.getInstance().getTitleColor());
        mMessage.setTextColor(DialogTheme.getInstance().getMessageColor());
        mBtnCancel.setTextColor(DialogTheme.getInstance().getAccentColor());
        mBtnConfirm.setTextColor(DialogTheme.getInstance().getAccentColor());

        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.log("dana", "---->>> onDestroy");
    }
}
