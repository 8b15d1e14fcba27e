/*
 * Orders groups by ascending getDate value: a smaller date sorts first, and equal dates compare as
 * 0.
 */
package com.android.camera.selection.manager;

import com.android.camera.gallery.entity.GroupEntity;

import java.util.Comparator;

final class GroupDateComparator implements Comparator
{
  public int compare(Object lhs, Object rhs)
  {
    GroupEntity left = (GroupEntity)lhs;
    GroupEntity right = (GroupEntity)rhs;
    if (left.getDate() == right.getDate())
      return 0;
    if (left.getDate() < right.getDate())
      return -1;
    return 1;
  }
}
