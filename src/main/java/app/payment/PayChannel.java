/*
 * A payment method: pay starts it with a context and reports the outcome through PayResult.
 */
package app.payment;

import android.content.Context;

/**
 * Payment Channel
 *
 */

public interface PayChannel {

    void pay(Context activity, PayResult callback);
}
