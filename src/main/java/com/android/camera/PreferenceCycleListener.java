/*
 * Pie menu click handler that moves a preference to its next value, wrapping back to the first,
 * then updates the item's icon and label and applies and reports the change through the settings
 * controller.
 */
package com.android.camera;

import com.android.camera.ui.OnItemClickListener;
import com.android.camera.ui.PieItem;

class PreferenceCycleListener implements OnItemClickListener {
    final SettingsMenuController owner;
    final String key;
    final PieItem item;

    PreferenceCycleListener(SettingsMenuController owner, String key, PieItem item) {
        this.owner = owner;
        this.key = key;
        this.item = item;
    }

    @Override
    public void onItemClick(PieItem view) {
        if (view.isEnabled()) {
            IconListPreference preferenceGroup = this.owner.preferences.findPreference(this.key);
            int index = preferenceGroup.findIndexOfValue(preferenceGroup.getValue());
            int length = preferenceGroup.getEntryValues().length;
            // With 3 entries, index 2 becomes 3 and wraps to 0; an index of -1 would become 0.
            index++;
            index %= length;
            preferenceGroup.setValueIndex(index);
            this.item.setIcon(preferenceGroup.getIconIds()[index]);
            this.item.setLabel(this.owner.context, preferenceGroup.getLabels()[index]);
            this.owner.applyPreference(preferenceGroup);
            this.owner.onPreferenceChanged(preferenceGroup);
        }
    }
}
