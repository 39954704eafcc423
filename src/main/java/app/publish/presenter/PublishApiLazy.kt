/*
 * Lazily creates the MakeupApi client the first time value is read.
 */
package app.publish.presenter

import app.publish.api.MakeupApi
import app.net.ApiClient
val PublishApiLazy = lazy<MakeupApi> { ApiClient.create(MakeupApi::class.java) }
