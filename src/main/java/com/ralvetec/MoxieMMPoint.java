/*
 * Integer x and y pair, extended by the joint type.
 */
package com.ralvetec;

public class MoxieMMPoint {
    public int x_ = 0;
    public int y_ = 0;
}
