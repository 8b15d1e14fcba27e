/*
 * Callbacks from GroupSelectionManager for selection size and selection mode changes.
 */
package com.android.camera.selection.manager;

public abstract interface SelectionListener
{
  public abstract void onSelectSizeChanged(int paramInt);

  public abstract void onSelectStateChanged(boolean paramBoolean);
}
