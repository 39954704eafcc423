/*
 * Declares an empty interface; implementing it adds no members or behavior.
 */
package app.webview.bridge

interface BridgeTarget {
}
