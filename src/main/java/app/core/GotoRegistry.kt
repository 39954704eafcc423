/*
 * Keeps a fixed array of page-jump executors and hands them all to GotoHandler in one call. The
 * executor instances are created once, when the object is first used. Each registerAll call passes
 * those same instances in array order.
 */
package app.core

import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.pageGoto.IGotoExecutor

internal object GotoRegistry {
    val allowedHosts = arrayListOf("h5.primary.example", "h5.secondary.example")

    val executors = arrayOf<IGotoExecutor>(
        WebPageGotoExecutor(),
        ClipDetailGotoExecutor(),
        CommentListGotoExecutor(),
        BuyerShowGotoExecutor(),
        LabelClipsGotoExecutor(),
        TabGotoExecutor(),
        PageGotoExecutor(),
        ProfileGotoExecutor(),
        ActivityGotoExecutor(),
        SchemeGotoExecutor(),
        WebUrlGotoExecutor(),
        ImageSearchGotoExecutor(),
        DeepLinkGotoExecutor()
    )

    fun registerAll() {
        GotoHandler.addGotoList(executors.toList())
    }

}
