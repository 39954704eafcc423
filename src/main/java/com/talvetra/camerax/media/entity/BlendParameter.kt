/*
 * Carries one blend type string, empty by default; MakeParameters holds a list of these.
 */
package com.talvetra.camerax.media.entity

class BlendParameter {

    var type = ""
}
