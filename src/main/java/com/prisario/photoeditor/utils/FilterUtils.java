package com.prisario.photoeditor.utils;

import android.content.Context;

import com.prisario.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import glitch.ProgressFilter;
import gpufilter.GlitchFilter;

/**
 * The glitch menus' filter list.
 */
public class FilterUtils {

    /**
     * A new list of glitch filters: first "none" (a plain GlitchFilter, no ProgressFilter), then
     * RGB split, scan lines and shifted blocks, whose strength follows their progress.
     */
    public static List<GlitchFilter> getGlitchFilters(Context context) {
        List<GlitchFilter> filters = new ArrayList<>();
        filters.add(new GlitchFilter(R.string.glitch_none, R.drawable.ic_glitch_none, GlitchFilter.NONE));
        filters.add(new ProgressFilter(R.string.glitch_rgb_split, R.drawable.glitch_thumb_rgb_split, GlitchFilter.RGB_SPLIT, 50));
        filters.add(new ProgressFilter(R.string.glitch_scan_lines, R.drawable.glitch_thumb_scan_lines, GlitchFilter.SCAN_LINES, 60));
        filters.add(new ProgressFilter(R.string.glitch_shift_blocks, R.drawable.glitch_thumb_shift_blocks, GlitchFilter.SHIFT_BLOCKS, 50));
        return filters;
    }
}
