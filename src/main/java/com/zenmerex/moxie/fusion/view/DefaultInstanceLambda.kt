/*
 * Stateless shared function object; each invoke builds a new PanelStateHolder rather than reusing
 * one.
 */
package com.zenmerex.moxie.fusion.view

import common.editor.fusion.core.panel.PanelStateHolder

class DefaultInstanceLambda : () -> PanelStateHolder {
    companion object {
        val INSTANCE = DefaultInstanceLambda()
    }

    override fun invoke(): PanelStateHolder {
        return PanelStateHolder()
    }
}
