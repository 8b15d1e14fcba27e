package com.prisario.photoeditor.photoeditor.view.doodle.api;

/**
 * 能够控制画笔或形状的颜色
 */
public interface DoodleColor {
}
