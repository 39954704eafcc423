package app.payment.api;

import com.google.gson.JsonElement;

import app.api.ApiResult;

import d.b.f_2;

import h.b.d_2;
import h.b.m;

/**
 * Creates a payment order for one product and pay type.
 */
public interface TransactionPayApi {

    @d_2
    @m("/v1/payment/transaction/pay")
    f_2<ApiResult<JsonElement>> createTransaction(@h.b.b("payType") String payType,
                                                              @h.b.b("userId") String userId,
                                                              @h.b.b("productId") String productId);
}
