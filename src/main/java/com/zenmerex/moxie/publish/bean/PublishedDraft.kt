/*
 * Value holding a draft's nullable title and content plus string pairs whose second part may be
 * null.
 */
package com.zenmerex.moxie.publish.bean

import kotlin.Pair

data class PublishedDraft(
    val refResult: List<Pair<String, String?>>,
    val title: String?,
    val content: String?
)
