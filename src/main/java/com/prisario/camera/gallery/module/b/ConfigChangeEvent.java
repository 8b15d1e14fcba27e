package com.prisario.camera.gallery.module.b;

import android.content.res.Configuration;

/** Posted by the gallery screens when the device configuration (e.g. orientation) changed. */
public class ConfigChangeEvent {
    private final Configuration configuration;

    public ConfigChangeEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
