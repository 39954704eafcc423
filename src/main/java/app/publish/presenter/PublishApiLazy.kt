package app.publish.presenter

import app.publish.api.MakeupApi
import com.galravan.radar.core.api.a_2

/**
 * Built on first access and reused.
 */
val PublishApiLazy = lazy<MakeupApi> { a_2.a(MakeupApi::class.java) }
