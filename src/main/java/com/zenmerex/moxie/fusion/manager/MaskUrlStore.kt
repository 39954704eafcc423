/*
 * Process-wide, thread-safe map from local image path to mask url; a second put for the same path
 * replaces its url.
 */
package com.zenmerex.moxie.fusion.manager

import java.util.concurrent.ConcurrentHashMap

/**
 * Mask urls the server gave with dress results, keyed by the local image path they belong to.
 */
internal object MaskUrlStore {
    private val maskUrls = ConcurrentHashMap<String, String>()

    fun putMaskUrl(path: String, maskUrl: String) {
        maskUrls[path] = maskUrl
    }
}
