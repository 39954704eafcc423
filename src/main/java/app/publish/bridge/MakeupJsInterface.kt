/*
 * Marker type for the bridge targets that the makeup web bridge creates.
 */
package app.publish.bridge

import app.webview.bridge.BridgeTarget

interface MakeupJsInterface : BridgeTarget
