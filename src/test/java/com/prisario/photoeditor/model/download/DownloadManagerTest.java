/*
 * Robolectric tests for DownloadManager's single-file and group downloads over LocalNetwork.
 * Recorder logs listener callbacks, and awaitEnd pumps the main looper until the end callback
 * arrives. Some tests replace the private static executor through reflection with queued::add, so
 * a task waits in a list until the test runs it. This lets getState and getGroupState be read
 * while a download is pending, and every test writes null back into the field afterwards. The
 * tests expect state 0 before a download, 1 while it is pending and 3 after success.
 */
package com.prisario.photoeditor.model.download;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import device.net.LocalNetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text tool's font downloads from the local file server (stubs/device/net/files/photo-assets.example/font/).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * FONT has a served file; MISSING has none, so its download fails.
     */
    private static final String FONT = "https://photo-assets.example/font/crafty_girls";
    private static final String MISSING = "https://photo-assets.example/font/no_such_font";
    private static final Path SERVED = Path.of("stubs/device/net/files/photo-assets.example/font/crafty_girls");

    /** Tasks handed to the download executor, run only when the test says so. */
    private final List<Runnable> queued = new ArrayList<>();

    @Before
    public void setUp() {
        LocalNetwork.install();
        // Removing earlier saves makes each test start with neither file on disk.
        new File(DownloadManager.getFilePath(FONT)).delete();
        new File(DownloadManager.getFilePath(MISSING)).delete();
    }

    @After
    public void restoreExecutor() throws Exception {
        setExecutor(null);
    }

    @Test
    public void fontDownloadsWithProgressIntoTheSaveFolder() throws Exception {
        Recorder recorder = new Recorder();

        DownloadManager.download(FONT, recorder);
        recorder.awaitEnd();

        long size = Files.size(SERVED);
        assertEquals("start " + FONT, recorder.events.get(0));
        assertEquals("end " + FONT + " true", recorder.events.get(recorder.events.size() - 1));
        // There must be at least two progress reports, with current size strictly increasing.
        assertTrue(recorder.progress.size() > 1);
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i)[0] > recorder.progress.get(i - 1)[0]);
        }
        // The last report has current and total both equal to the served file's size.
        assertArrayEquals(new long[]{size, size}, recorder.progress.get(recorder.progress.size() - 1));
        File saved = new File(DownloadManager.getFilePath(FONT));
        // Canonical paths keep relative parts or links from breaking the folder comparison.
        assertEquals(new File(DownloadManager.downloadDir).getCanonicalFile(), saved.getParentFile().getCanonicalFile());
        assertArrayEquals(Files.readAllBytes(SERVED), Files.readAllBytes(saved.toPath()));
        assertEquals(3, DownloadManager.getState(FONT));
    }

    @Test
    public void missingFileReportsFailureAndCanBeTriedAgain() throws Exception {
        Recorder recorder = new Recorder();

        DownloadManager.download(MISSING, recorder);
        recorder.awaitEnd();

        // A failed download gives only start and a false end, with no progress events.
        assertEquals(Arrays.asList("start " + MISSING, "end " + MISSING + " false"), recorder.events);
        assertFalse(new File(DownloadManager.getFilePath(MISSING)).exists());
        // The state is back to 0, so the url can be downloaded again.
        assertEquals(0, DownloadManager.getState(MISSING));
    }

    @Test
    public void stateGoesFromNotDownloadedToDownloadingToDownloaded() throws Exception {
        setExecutor(queued::add);
        assertEquals(0, DownloadManager.getState(FONT));

        DownloadManager.download(FONT, new Recorder());
        // The state reads 1 right after download returns, while the task still sits in queued.
        assertEquals(1, DownloadManager.getState(FONT));

        // Running the task on the test thread completes the download and moves the state to 3.
        queued.remove(0).run();
        assertEquals(3, DownloadManager.getState(FONT));
    }

    @Test
    public void secondRequestForTheSameUrlTakesOverTheFirstOnesDownload() throws Exception {
        setExecutor(queued::add);
        Recorder first = new Recorder();
        Recorder second = new Recorder();

        DownloadManager.download(FONT, first);
        DownloadManager.download(FONT, second);
        // The second call for the same url adds no second task.
        assertEquals(1, queued.size());
        queued.remove(0).run();
        second.awaitEnd();

        // The first listener receives nothing, and the second receives the end event.
        assertTrue(first.events.isEmpty());
        assertEquals("end " + FONT + " true", second.events.get(second.events.size() - 1));
    }

    /** A sticker group whose folder already holds one file fetches only the other, counting both. */
    @Test
    public void groupDownloadFetchesTheMissingFilesIntoItsFolder() throws Exception {
        String second = "https://photo-assets.example/font/zeyada";
        List<String> urls = Arrays.asList(FONT, second);
        File dir = new File(DownloadManager.rootPath + "/Sticker/fonts");
        com.lb.library.FileUtil.deleteFile(dir);
        dir.mkdirs();
        // One of the two files is copied in ahead of time, so only the other must be fetched.
        Files.copy(SERVED, new File(dir, "crafty_girls").toPath());
        // The total passed in is the sum of both files' sizes.
        long total = Files.size(SERVED) + Files.size(SERVED.resolveSibling("zeyada"));
        // With one file of two present, the group state is still 0.
        assertEquals(0, DownloadManager.getGroupState("fonts", dir.getPath(), urls));
        setExecutor(queued::add);
        final List<String> events = new ArrayList<>();
        // Group downloads use a different listener interface whose end carries an int status.
        com.prisario.download.DownloadListener listener = new com.prisario.download.DownloadListener() {
            @Override
            public void onDownloadStart(String key) {
                events.add("start " + key);
            }

            @Override
            public void onDownloadProgress(String key, long currentSize, long totalSize) {
                events.add(currentSize + "/" + totalSize);
            }

            @Override
            public void onDownloadEnd(String key, int status) {
                events.add("end " + key + " " + status);
            }
        };

        DownloadManager.downloadGroup("fonts", urls, total, dir.getPath(), listener);
        assertEquals(1, DownloadManager.getGroupState("fonts", dir.getPath(), urls));
        queued.remove(0).run();
        // Idling delivers the callbacks the run posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("start fonts", events.get(0));
        // The first progress report already counts the file that was present: its size over the
        // total.
        assertEquals(Files.size(SERVED) + "/" + total, events.get(1));
        assertEquals(total + "/" + total, events.get(events.size() - 2));
        // The test expects status 0 for a completed group, then state 3.
        assertEquals("end fonts 0", events.get(events.size() - 1));
        assertEquals(3, DownloadManager.getGroupState("fonts", dir.getPath(), urls));
    }

    private static void setExecutor(Executor executor) throws Exception {
        // The field is private and static, so it is opened through reflection and set with a null
        // target.
        Field field = DownloadManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        field.set(null, executor);
    }

    /** Writes down the events as the main thread receives them. */
    private static final class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<>();
        final List<long[]> progress = new ArrayList<>();
        private boolean ended;

        @Override
        public void onDownloadStart(String url) {
            // Start events must arrive on the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            events.add("start " + url);
        }

        @Override
        public void onDownloadEnd(String url, boolean success) {
            events.add("end " + url + " " + success);
            // awaitEnd reads this flag on the same main thread that sets it.
            ended = true;
        }

        @Override
        public void onDownloadProgress(String url, long currentSize, long totalSize) {
            events.add("progress " + url);
            progress.add(new long[]{currentSize, totalSize});
        }

        void awaitEnd() throws InterruptedException {
            // Waits for up to 10 seconds, idling the main looper and sleeping 5 ms each round, and
            // fails if no end event came.
            long end = System.currentTimeMillis() + 10000;
            while (!ended && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("the download ended", ended);
        }
    }
}
