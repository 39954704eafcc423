/*
 * Compares doubles using an absolute tolerance instead of exact equality. Vector2D.equals uses
 * this class for each coordinate.
 */
package com.talvetra.camerax.media.filter.eyebrow.delaunay;

/**
 * Includes comparison for zero and equality of two numbers represented as double values.
 */
public class DoubleComparer
{
    public static final double DEFAULT_DELTA = 1e-14;


    public static boolean considerEqual(double d1, double d2)
    {
        return considerEqual(d1, d2, DEFAULT_DELTA);
    }

    public static boolean considerZero(double d)
    {
        return considerZero(d, DEFAULT_DELTA);
    }

    public static boolean considerEqual(double d1, double d2, double delta)
    {
        // Double.compare covers equal infinities and NaN, where the difference would be NaN and
        // fail the tolerance test.
        return Double.compare(d1, d2) == 0 || considerZero(d1 - d2, delta);
    }

    public static boolean considerZero(double d, double delta)
    {
        return Math.abs(d) <= delta;
    }

}
