package com.prisario.camera.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Tells an activity's listeners when the soft keyboard opens and closes, from the height its
 * window content loses at the bottom (a keyboard covers more than a seventh of the screen). An
 * activity may have several listeners (the editor's text field and a tool's input field);
 * unregister removes all of them.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    private static final WeakHashMap<Activity, List<ViewTreeObserver.OnGlobalLayoutListener>> LISTENERS = new WeakHashMap<>();

    public static void register(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight() - visible.bottom;
                boolean nowShown = height > root.getRootView().getHeight() / 7;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShow(height);
                    } else {
                        listener.onKeyboardHide(height);
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        List<ViewTreeObserver.OnGlobalLayoutListener> list = LISTENERS.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            LISTENERS.put(activity, list);
        }
        list.add(layoutListener);
    }

    public static void unregister(Activity activity) {
        List<ViewTreeObserver.OnGlobalLayoutListener> list = LISTENERS.remove(activity);
        if (list != null) {
            for (ViewTreeObserver.OnGlobalLayoutListener layoutListener : list) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }
}
