package com.zenmerex.moxie.home.bean

import com.tellavo.framework.bean.PageListBean

/**
 * Clip即将上线List
 */
class ClipNewSoonListBean(var switch: Switch? = null) : PageListBean<Card>()
