/*
 * Builds GradientDrawable backgrounds in code with a fill, a border and either one radius for all
 * corners or a radius for each corner.
 */
package com.norbeto.update.util;

import android.graphics.drawable.GradientDrawable;

/**
 * desc : 代码生成背景
 */
public class DrawableUtil {

    /**
     * @param solidColor  填充色
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param radius      圆角
     * @param shape       GradientDrawable.RECTANGLE(0) / OVAL(1)
     */
    public static GradientDrawable getViewShape(int solidColor, int strokeWidth, int strokeColor, int radius, int shape) {
        // The shared private overload sets shape, fill and border; only the corner handling
        // differs between the public versions.
        GradientDrawable drawable = getViewShape(solidColor, strokeWidth, strokeColor, shape);
        // A single radius rounds all four corners alike.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * @param radii 四个角的圆角（左上、右上、右下、左下，各两个值）
     */
    public static GradientDrawable getViewShape(int solidColor, int strokeWidth, int strokeColor, float[] radii, int shape) {
        GradientDrawable drawable = getViewShape(solidColor, strokeWidth, strokeColor, shape);
        // radii holds pairs of x and y radii in the order given in the doc comment, so eight
        // values describe the four corners.
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * Private base for both public overloads.
     */
    private static GradientDrawable getViewShape(int solidColor, int strokeWidth, int strokeColor, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        // The width is in pixels, so callers convert dp first, for example with ComUtil.dip2px.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
