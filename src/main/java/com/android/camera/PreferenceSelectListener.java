/*
 * Pie menu click handler that sets a preference to the entry index given at construction, then
 * applies it and reports the change to the settings controller, without checking that the item is
 * enabled.
 */
package com.android.camera;

import com.android.camera.ui.OnItemClickListener;
import com.android.camera.ui.PieItem;

class PreferenceSelectListener implements OnItemClickListener {
    final SettingsMenuController owner;
    final IconListPreference preference;
    final int index;

    PreferenceSelectListener(SettingsMenuController owner, IconListPreference preference, int index) {
        this.owner = owner;
        this.preference = preference;
        this.index = index;
    }

    @Override
    public void onItemClick(PieItem item) {
        this.preference.setValueIndex(this.index);
        this.owner.applyPreference(this.preference);
        this.owner.onPreferenceChanged(this.preference);
    }
}
