package app.fusion.task

import app.fusion.api.HairApi
import com.galravan.radar.core.api.a_2

object EditorServiceSupplier : () -> HairApi {
    override fun invoke(): HairApi {
        // Returns whatever a_2.a gives for HairApi.
        return a_2.a(HairApi::class.java)
    }
}
