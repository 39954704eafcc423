/*
 * Stateless supplier returning a fresh image Processor on every invocation.
 */
package com.zenmerex.moxie.fusion.view

import app.core.common.process.image.Processor

internal object ProcessorFactory: Function0<Processor> {
    override fun invoke(): Processor {
        return Processor()
    }
}
