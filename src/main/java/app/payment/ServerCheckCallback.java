/*
 * Receives the final outcome of the receipt check and the server's message.
 */
package app.payment;

public interface ServerCheckCallback {

    void onResult(boolean success, String msg);
}
