package com.android.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.android.camera.text.TextDrawable;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import photo.filter.selfie.beauty.camera.R;

/**
 * The settings' time stamp: where it is on, the date and time of the shot, in the date and time
 * formats that the settings screen shows, drawn into the bottom right corner of the picture.
 */
public class TimeStamp {

    /** Draws the stamp into the (mutable) picture where the setting is on. */
    public static void draw(Context context, Bitmap picture) {
        if (!CameraSettings.getInstance().isTimeStampEnabled()) {
            return;
        }
        String pattern = context.getString(R.string.setting_date_format_summary) + " "
                + context.getString(R.string.setting_time_format_summary);
        String text = new SimpleDateFormat(pattern).format(new Date());
        TextDrawable stamp = new TextDrawable(context.getResources(), text);
        stamp.setBold(true);
        // measured anew in the bold typeface
        stamp.setText(text);
        // The stamp takes the share of the picture's width that its text takes of the screen's.
        float scale = Math.max(1f, picture.getWidth() / (float) context.getResources().getDisplayMetrics().widthPixels);
        int width = (int) (picture.getWidth() / scale);
        int height = (int) (picture.getHeight() / scale);
        int margin = stamp.getIntrinsicHeight();
        stamp.setBounds(width - margin - stamp.getIntrinsicWidth(), height - 2 * margin, width - margin, height - margin);
        Canvas canvas = new Canvas(picture);
        canvas.scale(scale, scale);
        stamp.draw(canvas);
    }

    /** The JPEG with the stamp drawn in where the setting is on, else the JPEG as it is. */
    public static byte[] draw(Context context, byte[] jpeg) {
        if (!CameraSettings.getInstance().isTimeStampEnabled()) {
            return jpeg;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        draw(context, picture);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
