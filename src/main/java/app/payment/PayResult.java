package app.payment;

/**
 * Payment Result
 *
 */

public interface PayResult {
}
