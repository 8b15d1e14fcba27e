package com.android.camera.util;

public class ResultNotifier {

    public interface ResultListener {
        void onResult(boolean success);
    }
}
