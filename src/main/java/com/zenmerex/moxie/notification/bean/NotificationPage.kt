/*
 * A paged list of T items that keeps the PageParams it was built with.
 */
package com.zenmerex.moxie.notification.bean

import com.tellavo.framework.bean.PageListBean

class NotificationPage<T>(val params: PageParams) : PageListBean<T>()
