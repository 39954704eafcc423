/*
 * Takes an integer beauty level; DokiSingleLineGroupFilter forwards it to its filters.
 */
package com.dorviria.mcamera.dokibeauty;

public interface MultiFaceBeautyInterface {
    void setBeautyFace(int level);
}
