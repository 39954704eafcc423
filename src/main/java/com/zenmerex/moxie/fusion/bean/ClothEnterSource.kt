/*
 * Tags which kind of home card led into try-on; desc holds each tag's string form.
 */
package com.zenmerex.moxie.fusion.bean

import com.zenmerex.moxie.home.bean.Card

/**
 * 通过换装按钮点击进入恰饭的来源标记
 *
 */
enum class ClothEnterSource(val desc: String) {
    /**
     * 首页动作设置帖
     */
    SOURCE_INDEX_ACTION("index_action"),
    /**
     * tag需要换装的标签触发
     */
    SOURCE_INDEX_TAG("index_tag");

    companion object {
        fun getEnterSourceFromCard(card: Card): ClothEnterSource? {
            // Action or template fields win over label, so a card with both gives
            // SOURCE_INDEX_ACTION; a card with none gives null.
            return if (card.action2d != null || card.action3d != null || card.template != null) {
                SOURCE_INDEX_ACTION
            } else if (card.label != null) {
                SOURCE_INDEX_TAG
            } else {
                null
            }
        }
    }

}
