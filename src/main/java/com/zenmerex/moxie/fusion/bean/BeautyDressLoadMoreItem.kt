/*
 * Load-more list item whose two size arguments are 64 and 100 dp, converted to pixels.
 */
package com.zenmerex.moxie.fusion.bean

import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil

class BeautyDressLoadMoreItem : LoadMoreItemModel(UIUtil.dip2px(64f), UIUtil.dip2px(100f))
