/*
 * Function0 that calls ApiClient.create for CommonApi on every invoke.
 */
package app.search.net

import app.net.ApiClient
import app.common.api.CommonApi
import kotlin.jvm.functions.Function0

internal object RadarServiceProvider : Function0<CommonApi> {
    override fun invoke(): CommonApi {
        return ApiClient.create(CommonApi::class.java)
    }

}
