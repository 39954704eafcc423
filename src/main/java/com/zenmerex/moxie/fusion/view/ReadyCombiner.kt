package com.zenmerex.moxie.fusion.view

import io.reactivex.functions.Function3

/**
 * Combines three readiness flags; true only when all three are true.
 */
internal object ReadyCombiner: Function3<Boolean, Boolean, Boolean, Boolean> {
    override fun apply(sensitivePassed: Boolean, processInitialized: Boolean, animEnd: Boolean): Boolean {
        return sensitivePassed && processInitialized && animEnd
    }
}
