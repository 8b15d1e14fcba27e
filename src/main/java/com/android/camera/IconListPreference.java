package com.android.camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One setting of the pie menu: its key, the values it can take with an icon and a label each,
 * and its value, which is kept as a String in the camera's preferences.
 */
public class IconListPreference {
    private final CameraPreferences store;
    private final String key;
    private final CharSequence title;
    private String[] entryValues;
    private CharSequence[] labels;
    private int[] iconIds;
    private String value;

    IconListPreference(CameraPreferences store, String key, CharSequence title, String defaultValue,
                       String[] entryValues, CharSequence[] labels, int iconId) {
        this.store = store;
        this.key = key;
        this.title = title;
        this.entryValues = entryValues;
        this.labels = labels;
        this.iconIds = new int[entryValues.length];
        Arrays.fill(iconIds, iconId);
        this.value = store.getString(key, defaultValue);
    }

    public String getKey() {
        return key;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String[] getEntryValues() {
        return entryValues;
    }

    public CharSequence[] getLabels() {
        return labels;
    }

    public int[] getIconIds() {
        return iconIds;
    }

    /** The index of the value among the entry values, or -1 where it is none of them. */
    public int findIndexOfValue(String value) {
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public void setValueIndex(int index) {
        value = entryValues[index];
    }

    /** Writes the value to the camera's preferences. */
    void persist() {
        store.putString(key, value);
    }

    /** Keeps only the values the camera supports (none where it gives no list), with their icons and labels. */
    void filterUnsupported(List<String> supported) {
        List<Integer> kept = new ArrayList<>();
        for (int i = 0; i < entryValues.length; i++) {
            if (supported != null && supported.contains(entryValues[i])) {
                kept.add(i);
            }
        }
        String[] values = new String[kept.size()];
        CharSequence[] keptLabels = new CharSequence[kept.size()];
        int[] icons = new int[kept.size()];
        for (int i = 0; i < kept.size(); i++) {
            values[i] = entryValues[kept.get(i)];
            keptLabels[i] = labels[kept.get(i)];
            icons[i] = iconIds[kept.get(i)];
        }
        entryValues = values;
        labels = keptLabels;
        iconIds = icons;
    }
}
