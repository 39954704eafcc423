/*
 * Fetches a clothes mask through ClothesResolver, keyed by the clothes clip tag and the task's
 * role guid, for the original mask URL given at construction.
 */
package app.fusion.task

import app.cache.store.ClipCategory
import app.editor.template.ClothesResolver
import com.zenmerex.moxie.fusion.bean.ClothTaskParams

internal class ClothMaskFetcher(private val params: ClothTaskParams, private val oriMaskUrl: String) {
    
    suspend fun fetch() = ClothesResolver.fetchMask(
        ClipCategory.CLOTHES.tag,
        params.roleInfo.guid,
        oriMaskUrl
    )
    
}
