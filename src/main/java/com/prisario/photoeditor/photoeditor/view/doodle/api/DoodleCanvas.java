/*
 * Contract for a doodle drawing surface: callers refresh it, set and read its size, and fetch its
 * bitmap, current pen, color, shape, unit size and scale.
 */
package com.prisario.photoeditor.photoeditor.view.doodle.api;

import android.graphics.Bitmap;

/**
 * 涂鸦画布的接口类
 */
public interface DoodleCanvas {

    /**
     * 刷新涂鸦视图
     */
    public void refresh();

    /**
     * setSize and getSize are a setter and getter pair for one float value.
     */
    public void setSize(float size);

    public float getSize();

    /**
     * 得到涂鸦的位图
     *
     * @return 返回Bitamp格式的图片
     */
    public Bitmap getBitmap();

    /**
     * 得到画笔
     *
     * @return 画笔
     */
    public DoodlePen getPen();

    /**
     * 得到画笔颜色
     */
    public DoodleColor getColor();

    /**
     * 得到形状
     */
    public DoodleShape getShape();

    /**
     * 得到基本单位大小
     */
    public float getUnitSize();

    /**
     * 得到缩放比例
     */
    public float getDoodleScale();
}
