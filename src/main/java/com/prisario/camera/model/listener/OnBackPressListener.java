package com.prisario.camera.model.listener;

/** A panel that a back press closes: it puts back what it changed unless it was confirmed. */
public interface OnBackPressListener {
    void onBackPressed();
}
