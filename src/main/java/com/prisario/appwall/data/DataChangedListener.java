package com.prisario.appwall.data;

/**
 * Told when the app wall's list of apps changed.
 */
public interface DataChangedListener {
    void onDataChanged();
}
