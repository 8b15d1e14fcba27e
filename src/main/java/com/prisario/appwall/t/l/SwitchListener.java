package com.prisario.appwall.t.l;

import java.util.List;

/**
 * Told by the SwitchModel when the app wall's gifts changed; gets the new list.
 */
public interface SwitchListener {
    void OnSwitchDataChanged(List itemList);
}
