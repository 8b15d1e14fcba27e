package com.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.android.camera.ui.PieItem;
import com.android.camera.ui.PieRenderer;
import com.android.camera.util.CameraSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.filter.selfie.beauty.camera.R;

/**
 * The photo module's pie settings menu: flash and repeat shot cycle through their values with each
 * tap; focus mode, scene and white balance open their values as a ring to pick one. A new value is
 * set on the camera and kept in the camera's preferences. Settings whose values the camera doesn't
 * support are disabled.
 */
public class SettingsMenuController {
    static final String KEY_FLASH_MODE = "pref_camera_flashmode_key";
    static final String KEY_FOCUS_MODE = "pref_camera_focusmode_key";
    static final String KEY_SCENE_MODE = "pref_camera_scenemode_key";
    static final String KEY_WHITE_BALANCE = "pref_camera_whitebalance_key";

    private static final String[] FLASH_MODES = {"off", "auto", "on"};
    private static final String[] FOCUS_MODES = {"auto", "continuous-picture", "infinity"};
    private static final String[] SCENE_MODES = {"auto", "night", "portrait", "landscape", "hdr"};
    private static final String[] WHITE_BALANCES = {"auto", "incandescent", "fluorescent", "daylight", "cloudy-daylight"};
    private static final String[] REPEAT_SHOT = {"off", "on"};

    final PreferenceGroup preferences = new PreferenceGroup();
    final Context context;
    private final PhotoModule module;
    private final PieRenderer renderer;
    /** The menu's item of each key, whose icon and label show the value. */
    private final Map<String, PieItem> items = new HashMap<>();

    public SettingsMenuController(PhotoModule module, ViewGroup root) {
        this.module = module;
        this.context = module.activity;
        renderer = new PieRenderer(context);
        root.addView(renderer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Opens the pie with the settings that the open camera supports. */
    public void showMenu() {
        Camera.Parameters parameters = module.cameraProxy != null ? module.cameraProxy.getParameters() : null;
        renderer.clearItems();
        items.clear();
        addCycleItem(makePreference(KEY_FLASH_MODE, R.string.pie_flash, "off", FLASH_MODES,
                R.array.pie_flash_labels, R.drawable.ic_pie_flash),
                parameters != null ? parameters.getSupportedFlashModes() : null);
        addSelectItem(makePreference(KEY_FOCUS_MODE, R.string.pie_focus_mode, "continuous-picture", FOCUS_MODES,
                R.array.pie_focus_mode_labels, R.drawable.ic_pie_focus_mode),
                parameters != null ? parameters.getSupportedFocusModes() : null);
        addSelectItem(makePreference(KEY_SCENE_MODE, R.string.pie_scene, "auto", SCENE_MODES,
                R.array.pie_scene_labels, R.drawable.ic_pie_scene),
                parameters != null ? parameters.getSupportedSceneModes() : null);
        addSelectItem(makePreference(KEY_WHITE_BALANCE, R.string.pie_white_balance, "auto", WHITE_BALANCES,
                R.array.pie_white_balance_labels, R.drawable.ic_pie_white_balance),
                parameters != null ? parameters.getSupportedWhiteBalance() : null);
        addCycleItem(makePreference(CameraSettings.KEY_REPEAT_SHOT, R.string.pie_repeat_shot, "off", REPEAT_SHOT,
                R.array.pie_repeat_shot_labels, R.drawable.ic_pie_repeat_shot), Arrays.asList(REPEAT_SHOT));
        renderer.show();
    }

    private IconListPreference makePreference(String key, int title, String defaultValue, String[] values,
                                              int labels, int icon) {
        IconListPreference preference = new IconListPreference(module.preferences, key, context.getString(title),
                defaultValue, values, context.getResources().getTextArray(labels), icon);
        preferences.add(preference);
        return preference;
    }

    /** The item showing the preference's value; disabled where fewer than two values are supported. */
    private PieItem makeItem(IconListPreference preference, List<String> supported) {
        preference.filterUnsupported(supported);
        PieItem item = new PieItem(context, R.drawable.ic_pie_flash);
        showValue(item, preference);
        item.setEnabled(preference.getEntryValues().length > 1);
        items.put(preference.getKey(), item);
        renderer.addItem(item);
        return item;
    }

    private void showValue(PieItem item, IconListPreference preference) {
        int index = preference.findIndexOfValue(preference.getValue());
        if (index < 0) {
            item.setIcon(preference.getIconIds().length > 0 ? preference.getIconIds()[0] : R.drawable.ic_pie_flash);
            item.setLabel(context, preference.getTitle());
        } else {
            item.setIcon(preference.getIconIds()[index]);
            item.setLabel(context, preference.getLabels()[index]);
        }
    }

    private void addCycleItem(IconListPreference preference, List<String> supported) {
        PieItem item = makeItem(preference, supported);
        item.setOnItemClickListener(new PreferenceCycleListener(this, preference.getKey(), item));
    }

    private void addSelectItem(IconListPreference preference, List<String> supported) {
        PieItem item = makeItem(preference, supported);
        if (item.isEnabled()) {
            for (int i = 0; i < preference.getEntryValues().length; i++) {
                PieItem value = new PieItem(context, preference.getIconIds()[i]);
                value.setLabel(context, preference.getLabels()[i]);
                value.setOnItemClickListener(new PreferenceSelectListener(this, preference, i));
                item.addItem(value);
            }
        }
    }

    /** Sets the preference's value on the camera; the scene is also told to the module. */
    void applyPreference(IconListPreference preference) {
        String key = preference.getKey();
        String value = preference.getValue();
        if (KEY_SCENE_MODE.equals(key)) {
            module.sceneMode = value;
        }
        if (module.cameraProxy == null || CameraSettings.KEY_REPEAT_SHOT.equals(key)) {
            return;
        }
        Camera.Parameters parameters = module.cameraProxy.getParameters();
        switch (key) {
            case KEY_FLASH_MODE:
                parameters.setFlashMode(value);
                break;
            case KEY_FOCUS_MODE:
                parameters.setFocusMode(value);
                break;
            case KEY_SCENE_MODE:
                parameters.setSceneMode(value);
                break;
            case KEY_WHITE_BALANCE:
                parameters.setWhiteBalance(value);
                break;
            default:
                break;
        }
        module.cameraProxy.setParameters(parameters);
    }

    /**
     * Keeps the new value and shows it on its item. A new focus mode goes through the focus
     * manager, which reads it from the preferences (during a touch focus it keeps auto).
     */
    void onPreferenceChanged(IconListPreference preference) {
        preference.persist();
        showValue(items.get(preference.getKey()), preference);
        if (KEY_FOCUS_MODE.equals(preference.getKey()) && module.focusManager != null && module.cameraProxy != null) {
            module.applyFocusParameters();
        }
    }

    /** The menu's preferences by key. */
    static class PreferenceGroup {
        private final Map<String, IconListPreference> byKey = new HashMap<>();

        void add(IconListPreference preference) {
            byKey.put(preference.getKey(), preference);
        }

        IconListPreference findPreference(String key) {
            return byKey.get(key);
        }
    }
}
