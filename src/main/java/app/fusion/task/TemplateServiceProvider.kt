package app.fusion.task

import app.fusion.api.TemplateApi

import app.net.ApiClient
object TemplateServiceProvider : Function0<TemplateApi> {
    /**
     * Every call goes through ApiClient.create again for TemplateApi.
     */
    override fun invoke(): TemplateApi = ApiClient.create(TemplateApi::class.java)
}
