/*
 * Passes its input texture straight to every registered target without drawing, holding the
 * target-list lock while it walks the targets.
 */
package com.talvetra.doki.filter;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class NothingFilter extends BasicFilter {
    @Override
    public void drawFrame() {
        synchronized (this.listLock) {
            for (GLTextureInputRenderer renderer : this.targets) {
                renderer.newTextureReady(this.texture_in, this, true);
            }
        }
    }
}
