/*
 * Handler that GotoHandler picks when a jump URI's host equals action.
 */
package com.tellavo.framework.pageGoto

import android.content.Context

/**
 * 页面跳转执行器
 */
interface IGotoExecutor {
    val action: String
    fun execute(context: Context, params: Map<String, String>)
}
