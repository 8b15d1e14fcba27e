/*
 * Stateless marker type; LoadAlbumImagesTask's constructor accepts one as a parameter.
 */
package com.prisario.photoeditor.puzzle.select;

class EmptyTag {
}
