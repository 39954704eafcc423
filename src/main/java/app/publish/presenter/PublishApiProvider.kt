/*
 * Another lazy holder, which builds a MakeupApi client when first read.
 */
package app.publish.presenter

import app.publish.api.MakeupApi
import app.net.ApiClient
val PublishApiProvider = lazy<MakeupApi> {
    ApiClient.create(MakeupApi::class.java)
}
