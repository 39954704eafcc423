package app.clip.event

import com.zenmerex.moxie.home.bean.Card

/**
 * 片段发布成功后发送此事件
 */
data class ClipPublishedEvent(val localTargetId: String, val publishedCard: Card)
