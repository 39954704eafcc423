/*
 * Lazily creates a file-private FusionApi client through ApiClient on first use.
 */
package app.cardpreview.item

import app.fusion.api.FusionApi
import app.net.ApiClient
private val fusionService by lazy {
    ApiClient.create(FusionApi::class.java)
}
