/*
 * Defines three distinct Int codes for where a clip comes from: local, server or network.
 */
package com.zenmerex.moxie.fusion.bean

object ClipSource {
    const val LOCAL = 1
    const val SERVER = 2
    const val NETWORK = 3
}
