/*
 * Lists three beauty skin filter versions as a nested enum to choose from.
 */
package com.dorviria.mcamera.mask;

/**
 * Versions of the beauty (skin smoothing and whitening) filters.
 */
public class VersionType {

    public enum CXSkinVersion {
        VersionType1,
        VersionType2,
        VersionType3
    }
}
