/*
 * Retrofit declarations for the payment endpoints: transaction config, per-user transaction info
 * and receipt check. The last two are form-encoded POSTs.
 */
package app.payment.api;

import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import subscribe.product.ProductConfig;
import app.api.ApiResult;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface PaymentApi {

    @POST("/v1/payment/transaction/config")
    Flowable<ApiResult<ProductConfig>> getTransactionConfig();


    @FormUrlEncoded
    @POST("/v1/payment/transaction/getInfo")
    Flowable<ApiResult<JsonObject>> getTransactionInfo(@retrofit2.http.Field("userId") String userId);


    /**
     * This returns a plain Call, not a Flowable, so ServerCheckTask can execute it synchronously
     * inside its polling loop.
     */
    @FormUrlEncoded
    @POST("/v1/payment/receipt/check")
    Call<JsonObject> checkReceipt(@retrofit2.http.Field("userId") String userId,
                                                          @retrofit2.http.Field("tradeNo") String tradeNo);
}
