/*
 * Marker interface typing the payment bridge's target; it adds nothing to BridgeTarget.
 */
package app.h5.payment.bridge

import app.webview.bridge.BridgeTarget

interface PaymentBridgeView : BridgeTarget
