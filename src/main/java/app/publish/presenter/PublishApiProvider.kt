package app.publish.presenter

import app.publish.api.MakeupApi
import com.galravan.radar.core.api.a_2

/**
 * Created on first access and shared afterwards.
 */
val PublishApiProvider = lazy<MakeupApi> {
    a_2.a(MakeupApi::class.java)
}
