/*
 * Wraps raw stack frames and exposes them as strings through StackTraceSource. The array is
 * converted through DeviceInfoUtils on each getFrames call, with nothing cached.
 */
package com.galravan.radar.core;

import com.galravan.radar.core.util.DeviceInfoUtils;

public class StackTraceInfo implements StackTraceSource {

    public StackTraceElement[] frames;

    public StackTraceInfo(StackTraceElement[] frames) {
        this.frames = frames;
    }

    @Override
    public String[] getFrames() {
        return DeviceInfoUtils.stackTraceToStrings(frames);
    }
}
