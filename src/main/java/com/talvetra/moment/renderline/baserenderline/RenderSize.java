/*
 * Holds a render target object together with its Size. Both fields are public, so they can be
 * reassigned after construction.
 */
package com.talvetra.moment.renderline.baserenderline;

import com.core.glcore.config.Size;

public class RenderSize {

    public Object target;
    public Size size;

    public RenderSize(Object target, Size size) {
        if (target == null || size == null) {
            new NullPointerException("Invalid argument !");
        }
        this.target = target;
        this.size = size;
    }

    public Size getSize() {
        return size;
    }

    public Object getTarget() {
        return target;
    }
}
