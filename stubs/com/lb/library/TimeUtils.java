/*
 * Stand-in for the maker's private library class com.lb.library.TimeUtils, which no registry
 * serves: formats a time with a SimpleDateFormat pattern.
 */
package com.lb.library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
