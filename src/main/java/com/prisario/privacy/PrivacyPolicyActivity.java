/*
 * Opens a screen that fetches the policy text on a background executor and posts it to a TextView
 * on the UI thread. The URL, the local copy's file name and an optional title travel as intent
 * extras. A successful download overwrites the copy in the app's files directory. A failed one
 * falls back to that copy, and with neither available a fixed failure message is shown.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.camera.gallery.util.executor.ExecutorPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import photo.filter.selfie.beauty.camera.R;

/**
 * Shows the privacy policy text. It is downloaded from the builder's URL and kept in a file, which
 * is shown where the download fails.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FILE_NAME = "file_name";
    private static final String EXTRA_TITLE = "title";

    public static void open(Context context, PrivacyPolicyBuilder builder) {
        // No title extra is passed, so the screen keeps its default title.
        open(context, null, builder.url, builder.fileName);
    }

    /**
     * The same screen under the given title; the copy is kept under the URL's last path segment, or
     * under the encoded URL where it has none.
     */
    public static void open(Context context, String title, String url) {
        // For a URL ending in /legal/privacy.html the copy is named privacy.html; a URL with no
        // path has no last segment.
        String fileName = Uri.parse(url).getLastPathSegment();
        open(context, title, url, fileName != null ? fileName : Uri.encode(url));
    }

    private static void open(Context context, String title, String url, String fileName) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        if (getIntent().getStringExtra(EXTRA_TITLE) != null) {
            setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        }
        final TextView textView = findViewById(R.id.privacy_policy_text);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        // The copy lives in the app's private files directory, under the name from the extra.
        final File file = new File(getFilesDir(), getIntent().getStringExtra(EXTRA_FILE_NAME));
        ExecutorPools.getCachedExecutor().execute(() -> {
            String text = load(url, file);
            // The result is switched back to the UI thread, since views may only be touched there.
            runOnUiThread(() -> textView.setText(text != null ? text : getString(R.string.privacy_policy_load_failed)));
        });
    }

    /** The text from the URL, saved to the file; the file's text where the download fails. */
    private static String load(String url, File file) {
        // An IOException from opening or reading the stream, or from writing the copy, sends
        // control to the cached file instead.
        try (InputStream in = new URL(url).openStream()) {
            byte[] data = readAll(in);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // Decoded as UTF-8, the same as the cached copy below.
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            try (InputStream in = new FileInputStream(file)) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } catch (IOException e2) {
                return null;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the stream in 8 KB chunks until read stops returning bytes.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
