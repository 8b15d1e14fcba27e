/*
 * Stand-in for the maker's private library listener of com.lb.library.configuration (obfuscated
 * configuration.a_2 in the callers), which no registry serves.
 */
package com.lb.library.configuration;

import android.content.res.Configuration;

public interface OnConfigurationChangeListener {
    void onViewConfigurationChanged(Configuration newConfiguration);
}
