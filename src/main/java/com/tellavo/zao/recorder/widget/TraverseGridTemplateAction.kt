/*
 * Stateless singleton that triggers traverseAllTemplateGrid on the processor it is given.
 */
package com.tellavo.zao.recorder.widget

import com.mm.mediasdk.IImageProcess

object TraverseGridTemplateAction : Function1<IImageProcess, Unit> {
    override fun invoke(process: IImageProcess) {
        process.traverseAllTemplateGrid()
    }
}
