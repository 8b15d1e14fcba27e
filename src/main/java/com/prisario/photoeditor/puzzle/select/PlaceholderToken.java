/*
 * Stateless marker type; LoadAlbumsTask's constructor takes one, and ReloadAlbumsRunnable passes
 * null.
 */
package com.prisario.photoeditor.puzzle.select;

class PlaceholderToken {
}
