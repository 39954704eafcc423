/*
 * Fetches a clothes mask through ClothesResolver under the clothes clip tag, using a guid and mask
 * URL from the caller.
 */
package app.fusion.task

import app.cache.store.ClipCategory
import app.editor.template.ClothesResolver

internal class ClothStaticMaskFetcher(private val staticGuid: String, private val maskUrl: String) {
    suspend fun fetch() = ClothesResolver.fetchMask(
        ClipCategory.CLOTHES.tag,
        staticGuid,
        maskUrl
    )
}
