/*
 * Callbacks from ImageSelectionManager for item changes, selection size and selection mode.
 */
package com.android.camera.selection.manager;

public abstract interface ItemSelectionListener
{
  public abstract void onSelectItemChange();

  public abstract void onSelectSizeChanged(int paramInt);

  public abstract void onSelectStateChanged(boolean paramBoolean);
}
