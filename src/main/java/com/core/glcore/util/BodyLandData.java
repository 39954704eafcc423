package com.core.glcore.util;

/**
 * The body key points found in a frame, kept with the frame's detection result.
 */
public class BodyLandData {
}
