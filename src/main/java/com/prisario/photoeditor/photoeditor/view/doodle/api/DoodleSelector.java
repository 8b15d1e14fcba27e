/*
 * Callback with one method that receives an int id.
 */
package com.prisario.photoeditor.photoeditor.view.doodle.api;

public interface DoodleSelector {
    public void onSelected(int id);
}
