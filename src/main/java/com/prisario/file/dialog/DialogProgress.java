/*
 * Progress dialog for a single FileTask, driven entirely by intents. updateProgress starts the
 * activity with a task ID, current count and total; later updates reach setCurrentProgress through
 * onNewIntent. setCurrentProgress updates the bar, the "current/total" text and a bold percentage.
 * The dialog binds to the first task ID it sees, ignores updates for other tasks, and closes on a
 * -1/-1 signal or once progress reaches the total. Cancel pauses the task and opens DialogCommon
 * in warning mode.
 */
package com.prisario.file.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.file.core.task.api.DialogTheme;
import lib.file.core.task.api.FileTask;

import java.text.NumberFormat;

import photo.filter.selfie.beauty.camera.R;

/**
 * 进度提示对话框
 */
public class DialogProgress extends BaseDialogActivity implements View.OnClickListener {
    public static String KEY_TASK_ID = "key_task_id";
    public static String KEY_PROGRESS = "key_progress";
    public static String KEY_TOTAL = "key_total";

    private ProgressBar mProgress;
    private TextView mProgressNumber;// 显示 "当前进度/总进度"
    private TextView mProgressPercent; // 显示 "完成进度百分比（0-100%）"
    private NumberFormat mProgressPercentFormat;
    /**
     * -1 means no task is bound yet; the first progress intent sets it.
     */
    private int mTaskId = -1;

    public static void updateProgress(Context context, int taskId, int current, int total) {
        Intent intent = new Intent(context, DialogProgress.class);
        // NEW_TASK is required when the context is not an activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_PROGRESS, current);
        intent.putExtra(KEY_TOTAL, total);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.libfile_dialog_button_cancel) {
            FileTask task = FileTask.findTask(mTaskId);
            if (task != null) {
                // 需要显示警告对话框
                task.pause();
                Intent intent = new Intent(this, DialogCommon.class);
                intent.putExtra(DialogCommon.KEY_SHOW_TYPE, DialogCommon.DIALOG_WARNING);
                intent.putExtra(DialogCommon.KEY_TASK_ID, mTaskId);
                startActivity(intent);
            }
            DialogProgress.this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libfile_dialog_progress);

        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // Whole percentages only; for example, 0.375 formats as "38%".
        mProgressPercentFormat.setMaximumFractionDigits(0);

        mProgress = (ProgressBar) findViewById(R.id.libfile_dialog_progress);
        mProgressPercent = (TextView) findViewById(R.id.libfile_dialog_progress_percent);
        mProgressNumber = (TextView) findViewById(R.id.libfile_dialog_progress_number);
        TextView cancel = (TextView) findViewById(R.id.libfile_dialog_button_cancel);
        cancel.setOnClickListener(this);
        mProgressPercent.setTextColor(DialogTheme.getInstance().getMessageColor());
        mProgressNumber.setTextColor(DialogTheme.getInstance().getMessageColor());
        cancel.setTextColor(DialogTheme.getInstance().getAccentColor());

        // 对进度 进行设置
        Drawable progressDrawable = DialogTheme.getInstance().getProgressDrawable();
        if (progressDrawable != null) {
            mProgress.setProgressDrawable(progressDrawable);
        }

        setCurrentProgress(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setCurrentProgress(intent);
    }

    /**
     * 用于设置当前任务进度
     */
    public void setCurrentProgress(Intent intent) {
        if (intent == null) {
            return;
        }
        int taskId = intent.getIntExtra(KEY_TASK_ID, 0);
        int progress = intent.getIntExtra(KEY_PROGRESS, 0);
        int total = intent.getIntExtra(KEY_TOTAL, 0);
        // The -1/-1 end signal is checked before the task-ID filter, so it closes the dialog
        // whatever task it names.
        if (progress == -1 && total == -1) {
            // 任务执行结束
            finish();
            return;
        }

        if (mTaskId == -1) {
            mTaskId = taskId;
        } else if (mTaskId != taskId) {
            // 忽略其他任务的进度
            return;
        }
        // A zero total is skipped, which avoids dividing by zero and setting a zero maximum.
        if (total == 0) {
            return;
        }
        if (mProgress != null) {
            // finish() only schedules the close, so the final numbers are still written below.
            if (progress >= total) {
                // 任务执行结束
                finish();
            }
            mProgress.setProgress(progress);
            mProgress.setMax(total);
            // For progress 3 and total 8, this shows "3/8" and the percentage below becomes "38%".
            mProgressNumber.setText(String.format("%1$d/%2$d", progress, total));
            if (mProgressPercentFormat != null) {
                // The cast to double prevents integer division, which would give 0 for any
                // progress below the total.
                double percent = progress / (double) total;
                String percentStr = mProgressPercentFormat.format(percent);
                SpannableString tmpStr = new SpannableString(percentStr);
                tmpStr.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmpStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProgressPercent.setText(tmpStr);
            } else {
                mProgressPercent.setText("");
            }
        }
    }

}
