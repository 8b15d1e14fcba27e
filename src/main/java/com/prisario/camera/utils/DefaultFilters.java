package com.prisario.camera.utils;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import lib.editor.common.filter.BrightnessFilter;
import lib.editor.common.filter.ContrastFilter;
import lib.editor.common.filter.ExposureFilter;
import lib.editor.common.filter.HueFilter;
import lib.editor.common.filter.SaturationFilter;
import lib.editor.common.filter.ShadowFilter;
import lib.editor.common.filter.TemperatureFilter;

/** The adjust tool's filters at their defaults, in the order of the adjust buttons. */
public class DefaultFilters {

    private DefaultFilters() {
    }

    /** Brightness, contrast, hue, saturation, exposure, shadow, temperature: new ones each call. */
    public static ArrayList<GPUImageFilter> createAdjustFilters() {
        ArrayList<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new BrightnessFilter());
        filters.add(new ContrastFilter());
        filters.add(new HueFilter());
        filters.add(new SaturationFilter());
        filters.add(new ExposureFilter());
        filters.add(new ShadowFilter());
        filters.add(new TemperatureFilter());
        return filters;
    }
}
