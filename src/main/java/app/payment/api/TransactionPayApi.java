/*
 * Retrofit form-encoded POST that creates a payment transaction from a pay type, user id and
 * product id. Its ApiResult<JsonElement> result is the type PaymentCallback consumes.
 */
package app.payment.api;

import com.google.gson.JsonElement;

import app.api.ApiResult;

import io.reactivex.Flowable;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TransactionPayApi {

    @FormUrlEncoded
    @POST("/v1/payment/transaction/pay")
    Flowable<ApiResult<JsonElement>> createTransaction(@retrofit2.http.Field("payType") String payType,
                                                              @retrofit2.http.Field("userId") String userId,
                                                              @retrofit2.http.Field("productId") String productId);
}
