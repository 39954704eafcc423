/*
 * Describes a makeup layer through a type, resource names and MakeParameters, all nullable.
 */
package com.talvetra.camerax.media.entity

class MakeMetaData {

    var type: String? = null

    var resourceNames: List<String>? = null

    var parameters: MakeParameters? = null
}
