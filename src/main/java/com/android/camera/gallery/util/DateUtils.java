/*
 * Date and duration formatting for the gallery. formatDate gives a day string that
 * DataChangeReceiver compares to detect a new day, and formatDuration renders milliseconds as
 * clock text. formatRelativeDate labels a time as today, yesterday or a formatted date, using
 * resources, day boundaries and a formatter cached in static fields. reset clears that cache, so
 * the next formatRelativeDate call rebuilds it for the current day and locale.
 */
package com.android.camera.gallery.util;

import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import photo.filter.selfie.beauty.camera.R;

public class DateUtils {
   /**
    * 0 means not yet computed; the day boundaries are fixed at the first formatRelativeDate call
    * and stay until reset.
    */
   private static long todayStart = 0L;
   private static String todayLabel;
   private static Resources resources;
   private static Locale locale;
   private static long yesterdayStart = 0L;
   private static String yesterdayLabel;
   private static SimpleDateFormat yearFormat;
   private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

   public static String formatDate(long time) {
      return dateFormat.format(new Date(time));
   }

   public static String formatDuration(long millis) {
      // Only whole seconds count: 65500 ms becomes 65 s, then 1 min 5 s, and the result is 01:05.
      int seconds = (int)(millis / 1000L);
      int minutes = 0;
      if(seconds >= 60) {
         minutes = seconds / 60;
         seconds %= 60;
      }

      int hours = 0;
      if(minutes >= 60) {
         hours = minutes / 60;
         minutes %= 60;
      }

      String text;
      // Hours appear only when above zero: 3723000 ms is 1 h 2 min 3 s and becomes 01:02:03, while
      // 3600000 ms becomes 01:00:00.
      if(hours > 0) {
         StringBuilder builder = new StringBuilder();
         String prefix;
         if(hours < 10) {
            prefix = "0";
         } else {
            prefix = "";
         }

         text = builder.append(prefix).append(hours).toString();
      } else {
         text = null;
      }

      if(minutes > 0) {
         if(text == null) {
            StringBuilder builder = new StringBuilder();
            String prefix;
            if(minutes < 10) {
               prefix = "0";
            } else {
               prefix = "";
            }

            text = builder.append(prefix).append(minutes).toString();
         } else {
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            String separator;
            if(minutes < 10) {
               separator = ":0";
            } else {
               separator = ":";
            }

            text = builder.append(separator).append(minutes).toString();
         }
      } else if(text != null) {
         StringBuilder builder = new StringBuilder();
         builder.append(text);
         builder.append(":00");
         text = builder.toString();
      }

      if(seconds > 0) {
         if(text != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            String separator;
            if(seconds < 10) {
               separator = ":0";
            } else {
               separator = ":";
            }

            text = builder.append(separator).append(seconds).toString();
         } else {
            // Under a minute there is no text yet, so a 00 minutes field is added: 5000 ms becomes
            // 00:05.
            String prefix;
            if(seconds < 10) {
               prefix = "00:0";
            } else {
               prefix = "00:";
            }

            text = prefix + seconds;
         }
      } else if(text != null) {
         text = text + ":00";
      }

      String result;
      if(text != null) {
         result = text;
      } else {
         // Anything under one second, zero and negative times included, is shown as 00:01 rather
         // than 00:00.
         result = "00:01";
      }

      return result;
   }

   public static String formatRelativeDate(Context context, long time) {
      // Each cached value is filled only when empty, so the context, locale and strings of the
      // first call after a reset are used until the next reset.
      if(resources == null) {
         resources = context.getResources();
      }

      if(locale == null) {
         locale = resources.getConfiguration().locale;
      }

      if(todayLabel == null) {
         todayLabel = resources.getString(R.string.today);
      }

      if(yesterdayLabel == null) {
         yesterdayLabel = resources.getString(R.string.yesterday);
      }

      if(todayStart == 0L) {
         long now = System.currentTimeMillis();
         Date date = new Date(now);
         // Subtracts the hours, minutes and seconds elapsed today, in the local time zone, from
         // now. The milliseconds of now remain, so at 10:00:00.250 the boundary lands at
         // 00:00:00.250.
         todayStart = now - 1000L * (long)(date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds());
      }

      if(yesterdayStart == 0L) {
         // Yesterday starts exactly 86400000 ms, 24 hours, before today's boundary.
         yesterdayStart = todayStart - 86400000L;
      }

      if(yearFormat == null) {
         yearFormat = new SimpleDateFormat(resources.getString(R.string.date_format_year), locale);
      }

      String label;
      // Comparisons are strict, so a time equal to a boundary falls into the older bucket;
      // anything older than yesterday uses the localized year pattern.
      if(time > todayStart) {
         label = todayLabel;
      } else if(time > yesterdayStart) {
         label = yesterdayLabel;
      } else {
         label = yearFormat.format(new Date(time));
      }

      return label;
   }

   /**
    * Called by DataChangeReceiver on a day change and by LocaleChangeReceiver on a locale change;
    * dateFormat is not reset.
    */
   public static void reset() {
      locale = null;
      resources = null;
      todayStart = 0L;
      todayLabel = null;
      yesterdayStart = 0L;
      yesterdayLabel = null;
      yearFormat = null;
   }
}
