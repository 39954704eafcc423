package app.picker.bridge

import app.webview.bridge.BridgeTarget

/**
 * Bridge target type returned by PickerBridge.currentView, which actually supplies a
 * WebViewBridge.
 */
interface PickerView : BridgeTarget
