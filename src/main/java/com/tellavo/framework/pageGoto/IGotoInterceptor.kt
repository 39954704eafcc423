package com.tellavo.framework.pageGoto

/**
 * 跳转拦截器
 */
interface IGotoInterceptor {

    /**
     * @return true拦截，false不拦截
     */
    fun interceptor(gotoStr: String): Boolean
}
