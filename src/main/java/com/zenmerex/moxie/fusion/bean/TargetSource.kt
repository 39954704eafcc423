/*
 * Integer codes for where a target comes from: local, server or network.
 */
package com.zenmerex.moxie.fusion.bean

object TargetSource {

    const val LOCAL = 1
    const val SERVER = 2
    const val NETWORK = 3
}
