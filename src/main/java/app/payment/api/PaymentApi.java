package app.payment.api;

import com.google.gson.JsonObject;

import d.b.f_2;

import subscribe.product.ProductConfig;
import app.api.ApiResult;

import h.b.d_2;
import h.b.m;
import h.b_2;

public interface PaymentApi {

    @m("/v1/payment/transaction/config")
    f_2<ApiResult<ProductConfig>> getTransactionConfig();


    @d_2
    @m("/v1/payment/transaction/getInfo")
    f_2<ApiResult<JsonObject>> getTransactionInfo(@h.b.b("userId") String userId);


    /**
     * Synchronous call object, executed directly by the polling task.
     */
    @d_2
    @m("/v1/payment/receipt/check")
    b_2<JsonObject> checkReceipt(@h.b.b("userId") String userId,
                                                          @h.b.b("tradeNo") String tradeNo);
}
