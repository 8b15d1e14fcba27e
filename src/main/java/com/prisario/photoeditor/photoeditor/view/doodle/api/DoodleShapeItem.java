package com.prisario.photoeditor.photoeditor.view.doodle.api;

/**
 * 形状对象
 */
public interface DoodleShapeItem extends DoodleItem {
}
