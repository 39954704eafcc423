/*
 * Mutable layer metadata: resource names, parameters and a type string, all nullable.
 */
package com.talvetra.doki.media.entity

class MakeMetaData {
    var resourceNames: List<String>? = null
    var parameters: MakeParameters? = null
    var type: String? = null
}
