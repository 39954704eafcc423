/*
 * Supplies a MakeupApi instance built by ApiClient each time invoked.
 */
package app.fusion.task

import app.fusion.api.MakeupApi
import app.net.ApiClient
internal object ApiServiceProvider5 : () -> MakeupApi {
    override fun invoke(): MakeupApi = ApiClient.create(MakeupApi::class.java)
}
