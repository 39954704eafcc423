/*
 * Integer width and height pair, both zero until set.
 */
package com.ralvetec;

public class MoxieMMSize {
    public int width_ = 0;
    public int height_ = 0;
}
