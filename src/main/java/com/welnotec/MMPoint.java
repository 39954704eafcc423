/*
 * Holds a mutable integer pixel position whose two coordinates both start at zero.
 */
package com.welnotec;

/**
 * Integer pixel coordinates.
 */
public class MMPoint {
    public int x_ = 0;
    public int y_ = 0;
}
