package com.prisario.photoeditor.utils;

import com.lb.library.FileUtil;
import com.prisario.camera.gallery.util.thread.ThreadPools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded zips (frames). A zip is unpacked into a folder beside the target and renamed
 * to it at the end, so the target folder exists only when it is complete.
 */
public class ZipUtil {

    /** Unpacks the zip into dir on a background thread, unless dir is there already. */
    public static void unzip(final String zipPath, final String dir) {
        ThreadPools.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ensureUnzipped(zipPath, dir);
            }
        });
    }

    /** True when dir holds the zip's files, unpacking it now where it does not yet. */
    public static synchronized boolean ensureUnzipped(String zipPath, String dir) {
        File target = new File(dir);
        if (target.isDirectory()) {
            return true;
        }
        if (zipPath == null || !new File(zipPath).isFile()) {
            return false;
        }
        File temp = new File(dir + ".part");
        FileUtil.deleteFile(temp);
        try {
            extract(new File(zipPath), temp);
            return temp.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            FileUtil.deleteFile(temp);
            return false;
        }
    }

    private static void extract(File zip, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // An entry may not leave the folder ("../x").
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
