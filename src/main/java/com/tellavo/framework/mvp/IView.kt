/*
 * View contract that exposes a Context, which may be null, and a toast message method.
 */
package com.tellavo.framework.mvp

import android.content.Context

interface IView {

    /**
     * 获取上下文来源
     */
    fun getContext(): Context?

    /**
     * 弹出提示toast消息
     */
    fun showToast(content: String)
}
