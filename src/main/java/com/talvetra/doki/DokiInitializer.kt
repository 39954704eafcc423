/*
 * Saves the app context in a shared holder, then runs internal setup and refreshes the unpacked
 * built-in filter package when its recorded state is stale.
 */
package com.talvetra.doki

import android.content.Context
import com.talvetra.doki.filter.FilterResourceLoadHelper

/**
 * 用来初始化上下文并配置内置资源目录
 */
object DokiInitializer {

    fun init(context: Context) {
        DokiContextHolder.sAppContext = context
        DokiContextHolder.initInternalResource()
        FilterResourceLoadHelper.configInternalResource(context)
    }

}
