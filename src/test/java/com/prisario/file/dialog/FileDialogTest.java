/*
 * Robolectric tests for the file-task progress dialog and for the access guide that leads to the
 * directory picker. The first test copies a real cache file through FileTask and pumps the main
 * looper until the completion callback fires. It then reads back the activities the task started,
 * checks the progress they carry, and replays those reports into DialogProgress. The second test
 * walks ActivityAccredit's pager to its third page and presses the button that appears there. It
 * then follows the chain into DialogCommon and on to the system document-tree picker, carrying the
 * task id as an intent extra at each step.
 */
package com.prisario.file.dialog;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.file.core.task.api.FileTask;
import photo.filter.selfie.beauty.camera.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {

    @Test
    public void copyTaskReportsProgressAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File source = new File(app.getCacheDir(), "photo.jpg");
        // One nonzero byte among 20000 lets the byte-for-byte check below tell a true copy from a
        // same-sized file of zeros.
        byte[] bytes = new byte[20000];
        bytes[123] = 7;
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(bytes);
        }
        File targetDir = new File(app.getCacheDir(), "copies");
        List<File> done = new ArrayList<>();
        // The callback receives the task and its finished source files, which the test collects
        // into done.
        FileTask task = new FileTask(app, FileTask.COPY, Collections.singletonList(source), targetDir,
                (t, files) -> done.addAll(files));
        task.start();
        // The loop polls for up to 10 seconds. Each round idles the main looper so posted
        // callbacks run, and the sleep gives the copy time to progress. If the deadline passes,
        // done stays empty and the next assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (done.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The callback reports the source file, so the copy is checked separately under targetDir
        // with the same name.
        assertEquals(Collections.singletonList(source), done);
        assertArrayEquals(bytes, Files.readAllBytes(new File(targetDir, "photo.jpg").toPath()));

        // The shadow hands back the started activities newest first.
        List<String> reports = new ArrayList<>();
        Intent first = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(DialogProgress.class.getName(), intent.getComponent().getClassName());
            // Inserting at index 0 puts the reports back in start order. A missing extra reads as
            // 0.
            reports.add(0, intent.getIntExtra(DialogProgress.KEY_PROGRESS, 0) + "/" + intent.getIntExtra(DialogProgress.KEY_TOTAL, 0));
            // The last intent read is the earliest one started, so first ends up holding the
            // earliest report.
            first = intent;
        }
        // With one file the total is 1: a 0/1 report before the copy, 1/1 after it, and a closing
        // report with both values -1.
        assertEquals(List.of("0/1", "1/1", "-1/-1"), reports);
        // Built from the earliest intent, the dialog should show 0/1 right after setup.
        DialogProgress dialog = Robolectric.buildActivity(DialogProgress.class, first).setup().get();
        assertEquals("0/1", ((TextView) dialog.findViewById(R.id.libfile_dialog_progress_number)).getText().toString());
        // A new intent for the same task id with progress equal to total is expected to update the
        // label to 1/1 and leave the dialog finishing.
        dialog.onNewIntent(new Intent().putExtra(DialogProgress.KEY_TASK_ID, task.getId())
                .putExtra(DialogProgress.KEY_PROGRESS, 1).putExtra(DialogProgress.KEY_TOTAL, 1));
        assertEquals("1/1", ((TextView) dialog.findViewById(R.id.libfile_dialog_progress_number)).getText().toString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void accreditGuideLeadsToAccessDialogAndTreePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // A task with no sources and no callback only supplies an id for the screens to pass
        // along.
        FileTask task = new FileTask(app, FileTask.COPY, Collections.emptyList(), app.getCacheDir(), null);
        Intent open = new Intent(app, ActivityAccredit.class).putExtra(ActivityAccredit.KEY_TASK_ID, task.getId());
        ActivityAccredit accredit = Robolectric.buildActivity(ActivityAccredit.class, open).setup().get();
        View know = accredit.findViewById(R.id.libfile_button_know);
        // The button stays invisible on the first page.
        assertEquals(View.INVISIBLE, know.getVisibility());

        ((ViewPager) accredit.findViewById(R.id.libfile_accredit_viewpager)).setCurrentItem(2);
        assertEquals(app.getString(R.string.libfile_accredit_title_3),
                ((TextView) accredit.findViewById(R.id.libfile_accredit_title)).getText().toString());
        assertEquals(View.VISIBLE, know.getVisibility());
        know.performClick();
        // Pressing the button finishes the guide and starts DialogCommon with the same task id.
        assertTrue(accredit.isFinishing());

        Intent next = shadowOf(accredit).getNextStartedActivity();
        assertEquals(DialogCommon.class.getName(), next.getComponent().getClassName());
        assertEquals(task.getId(), next.getIntExtra(DialogCommon.KEY_TASK_ID, -1));
        DialogCommon dialog = Robolectric.buildActivity(DialogCommon.class, next).setup().get();
        assertEquals(app.getString(R.string.libfile_access_title),
                ((TextView) dialog.findViewById(R.id.libfile_dialog_title)).getText().toString());
        dialog.findViewById(R.id.libfile_dialog_button_confirm).performClick();
        // Confirming starts an ACTION_OPEN_DOCUMENT_TREE intent, the system picker for granting
        // access to a directory tree.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(dialog).getNextStartedActivity().getAction());
    }
}
