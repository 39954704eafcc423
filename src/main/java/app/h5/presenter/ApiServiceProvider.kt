package app.h5.presenter

import app.transfer.api.TokenApi
import com.galravan.radar.core.api.a_2

/**
 * Supplies a TokenApi instance each time it is invoked; usable wherever a factory function is
 * expected.
 */
object ApiServiceProvider : () -> TokenApi {

    override fun invoke(): TokenApi =
        a_2.a(TokenApi::class.java)
}
