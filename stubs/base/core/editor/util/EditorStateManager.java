/*
 * Stand-in for the maker's editor library class base.core.editor.util.EditorStateManager, which
 * no registry serves: keeps each editor controller's state by name while an editor is open, and
 * re-keys or drops the per-image entries of those states when an image is replaced or removed.
 */
package base.core.editor.util;

import android.app.Activity;

import com.prisario.photoeditor.puzzle.select.SelectImage;

import java.util.HashMap;
import java.util.Map;

import lib.app.base.common.ActivityRegistry;

public class EditorStateManager {
    private static final Map<String, Object> STATES = new HashMap<>();
    private static int editors;

    public static void register(Activity activity) {
        editors++;
        ActivityRegistry.register(activity);
    }

    /** The states go when the last editor closes. */
    public static void unregister(Activity activity) {
        ActivityRegistry.unregister(activity);
        if (--editors <= 0) {
            editors = 0;
            STATES.clear();
        }
    }

    public static Object getState(String key) {
        return STATES.get(key);
    }

    public static void putState(String key, Object state) {
        STATES.put(key, state);
    }

    /** The image gets its new path; a state keyed by images keeps its entry under it. */
    @SuppressWarnings("unchecked")
    public static void onImageReplaced(SelectImage image, String path) {
        if (image == null) {
            return;
        }
        Map<Map<Object, Object>, Object> moved = new HashMap<>();
        for (Object state : STATES.values()) {
            if (state instanceof Map && ((Map<Object, Object>) state).containsKey(image)) {
                moved.put((Map<Object, Object>) state, ((Map<Object, Object>) state).remove(image));
            }
        }
        image.path = path;
        for (Map.Entry<Map<Object, Object>, Object> entry : moved.entrySet()) {
            entry.getKey().put(image, entry.getValue());
        }
    }

    public static void onImageRemoved(SelectImage image) {
        for (Object state : STATES.values()) {
            if (state instanceof Map) {
                ((Map<?, ?>) state).remove(image);
            }
        }
    }
}
