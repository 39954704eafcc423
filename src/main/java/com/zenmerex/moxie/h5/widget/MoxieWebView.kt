/*
 * A WebView subclass that mirrors five WebView constructors, and each one calls
 * WebViewResourceHelper.addChromeResourceIfNeeded after the superclass constructor has run. Every
 * construction path, from code or from an inflated layout, makes that call.
 */
package com.zenmerex.moxie.h5.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

import com.tellavo.restring.WebViewResourceHelper

class MoxieWebView : WebView {
    constructor(context: Context?) : super(context) {
        // Passes getContext(), the non-null context the superclass stored, instead of the nullable
        // constructor parameter.
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, privateBrowsing: Boolean) : super(context, attrs, defStyleAttr, privateBrowsing) {
        WebViewResourceHelper.addChromeResourceIfNeeded(getContext())
    }

}
