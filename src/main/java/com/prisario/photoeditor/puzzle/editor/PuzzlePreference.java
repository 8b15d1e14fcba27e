/*
 * Wraps a private SharedPreferences file that holds puzzle editor settings: the chosen template
 * for each photo count, the free-mode background skin path, the stroke width and a tag value. Each
 * setter writes asynchronously through apply().
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.content.SharedPreferences;

public class PuzzlePreference {

    private SharedPreferences preferences;

    public PuzzlePreference(Context context) {
        preferences = context.getSharedPreferences("preference_puzzle", Context.MODE_PRIVATE);
    }

    /**
     * Each photo count has its own key; with 3 photos this reads key_template_index_3. Counts that
     * were never saved return 0.
     */
    public int getTemplateIndex(int photoCount) {
        return preferences.getInt("key_template_index_" + photoCount, 0);
    }

    public String getFreeSkin() {
        return preferences.getString("key_free_skin", null);
    }


    public void setTemplateIndex(int photoCount, int index) {
        preferences.edit().putInt("key_template_index_" + photoCount, index).apply();
    }

    public void setFreeSkin(String path) {
        preferences.edit().putString("key_free_skin", path).apply();
    }

    /**
     * Returns 4 when no stroke has been saved.
     */
    public int getPuzzleStroke() {
        return preferences.getInt("key_puzzle_stroke", 4);
    }

    public void setPuzzleStroke(int s) {
        preferences.edit().putInt("key_puzzle_stroke", s).apply();
    }

    public int getPuzzleTag() {
        return preferences.getInt("key_puzzle_tag", 0);
    }

    public void setPuzzleTag(int tag) {
        preferences.edit().putInt("key_puzzle_tag", tag).apply();
    }
}
