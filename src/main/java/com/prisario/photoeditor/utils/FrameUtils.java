package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The frame list of the resource server and how a frame is drawn. */
public class FrameUtils {
    static final String FRAME_LIST = "resource/frame.json";

    private static File cacheFile() {
        return new File(DownloadPaths.CACHE_PATH + "frame.json");
    }

    /**
     * The server's frame list, kept in the cache folder for use without a network; the kept copy
     * when the server can't be reached, null when there is none. Blocks: call it off the main thread.
     */
    public static FrameBean loadFrameBean(Context context) {
        String json = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(DownloadPaths.BASE_URL + FRAME_LIST).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                }
                json = bytes.toString("UTF-8");
                File cache = cacheFile();
                cache.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(cache)) {
                    bytes.writeTo(out);
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json == null && cacheFile().isFile()) {
                json = new String(Files.readAllBytes(cacheFile().toPath()), StandardCharsets.UTF_8);
            }
            return json == null ? null : new Gson().fromJson(json, FrameBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The frames of one type, in list order. */
    public static ArrayList<FrameBean.Frame> getFramesOfType(FrameBean frameBean, String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (type.equals(frame.getType())) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** The tab of the frame's type, or -1. */
    public static int findTypePosition(FrameBean frameBean, FrameBean.Frame frame) {
        for (int i = 0; i < frameBean.getTypes().size(); i++) {
            if (frameBean.getTypes().get(i).getType().equals(frame.getType())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * What is drawn over the whole picture for the frame, stretched to its bounds: a "Simple"
     * frame's drawable (named by its frame field), else the "frame" image of the unpacked zip;
     * null for no frame or when the image is missing.
     */
    public static Drawable createFrameDrawable(Context context, FrameBean.Frame frame) {
        if (frame == null) {
            return null;
        }
        if ("Simple".equals(frame.getType())) {
            int id = context.getResources().getIdentifier(frame.getFrame(), "drawable", context.getPackageName());
            return id == 0 ? null : ContextCompat.getDrawable(context, id);
        }
        if (frame.getUnzipPath() == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getUnzipPath() + "/frame");
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
