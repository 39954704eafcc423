package com.dorviria.mcamera.mask;

/**
 * The beauty face a 3D big-eye / thin-face switch is made for (FilterChooser's
 * switchBigEyeThinFaceFilterFor3D takes it). No caller reads anything from it yet, so it carries no
 * members.
 */
public class BeautyFace {
}
