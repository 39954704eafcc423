package app.transfer.api

import d.b.f_2
import app.api.a_2
import h.b.d_2
import h.b.m
import h.b.b

interface TokenApi {

    /**
     * Sends the page value as a form field and wraps the TransferResult in the response type.
     */
    @d_2
    @m("/v1/app/token/transfer")
    fun transfer(@b("page") page: String): f_2<a_2<TransferResult>>
}
