/*
 * Receives the result of creating a transaction, including the PayChannel to pay with.
 */
package app.payment;

public interface PayCallback {

    void onPayResult(boolean result, int code, String tradeNo, String price, PayChannel channel);
}
