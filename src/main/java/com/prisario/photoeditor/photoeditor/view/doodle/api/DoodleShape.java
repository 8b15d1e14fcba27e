package com.prisario.photoeditor.photoeditor.view.doodle.api;

/**
 * 能够控制形状的属性
 *
 */
public interface DoodleShape {
}
