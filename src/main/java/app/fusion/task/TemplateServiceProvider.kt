package app.fusion.task

import app.fusion.api.TemplateApi
import com.galravan.radar.core.api.ApiRequests

import app.net.ApiClient
object TemplateServiceProvider : Function0<TemplateApi> {
    /**
     * Every call goes through a_2.a again for TemplateApi.
     */
    override fun invoke(): TemplateApi = ApiClient.create(TemplateApi::class.java)
}
