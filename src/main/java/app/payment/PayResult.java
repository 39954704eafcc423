package app.payment;

/**
 * Payment Result
 *
 */

public interface PayResult {

    /**
     * The payment client's answer; msg may be null.
     */
    void onResult(boolean success, String msg);
}
