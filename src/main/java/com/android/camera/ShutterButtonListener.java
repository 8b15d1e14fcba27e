package com.android.camera;

public interface ShutterButtonListener {
    void onShutterButtonClick();
}
