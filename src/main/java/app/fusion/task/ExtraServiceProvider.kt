package app.fusion.task

import app.share.ShareApi
import com.galravan.radar.core.api.a

/**
 * Can be passed wherever a () -> ShareApi is expected. INSTANCE is shared.
 */
class ExtraServiceProvider : () -> ShareApi{
    
    companion object {
        @JvmField
        val INSTANCE: ExtraServiceProvider = ExtraServiceProvider()
    }

    override fun invoke(): ShareApi {
        return a.a(ShareApi::class.java)
    }

}
