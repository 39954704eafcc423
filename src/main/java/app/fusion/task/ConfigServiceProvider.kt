package app.fusion.task

import app.fusion.api.MakeupApi
import com.galravan.radar.core.api.a_2

class ConfigServiceProvider : () -> MakeupApi {
    override fun invoke(): MakeupApi {
        // Each call asks a_2.a for a fresh MakeupApi lookup; nothing is cached.
        return a_2.a(MakeupApi::class.java)
    }
}
