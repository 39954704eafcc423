/*
 * Integer rectangle given by x, y, width and height, extended by box.
 */
package com.ralvetec;

public class MoxieMMRect {
    public int x_ = 0;
    public int y_ = 0;
    public int width_ = 0;
    public int height_ = 0;
}
