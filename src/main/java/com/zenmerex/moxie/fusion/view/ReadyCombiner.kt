package com.zenmerex.moxie.fusion.view

import m.b.y.e_2

/**
 * Ready only when all three conditions hold together.
 */
internal object ReadyCombiner: e_2<Boolean, Boolean, Boolean, Boolean> {
    override fun a(sensitivePassed: Boolean, processInitialized: Boolean, animEnd: Boolean): Boolean {
        return sensitivePassed && processInitialized && animEnd
    }
}
