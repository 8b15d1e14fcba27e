package com.prisario.appwall.data;

/**
 * Told on the main thread when the app wall starts and ends loading its gift list.
 */
public interface LoadStateListener {
    void onLoadBegined();

    void onLoadFinished();
}
