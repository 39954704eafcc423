/*
 * Load-more list item whose two size arguments are both 100 dp, converted to pixels.
 */
package com.zenmerex.moxie.fusion.bean

import com.tellavo.framework.recyclerView.LoadMoreItemModel
import com.tellavo.framework.util.UIUtil

class BeautyFaceLoadMoreItem : LoadMoreItemModel(UIUtil.dip2px(100f), UIUtil.dip2px(100f))
