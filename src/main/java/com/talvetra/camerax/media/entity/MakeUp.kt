/*
 * Makeup state for one face: layers keyed by string, ordered and default layer lists, per-key
 * integer values and an overall float strength that starts at 1.0.
 */
package com.talvetra.camerax.media.entity

import java.util.HashMap

class MakeUp {
    var layers: MutableMap<String, MakeupLayer> = mutableMapOf()

    var layersList = mutableListOf<MakeupLayer>()

    var defaultLayerList = mutableListOf<MakeupLayer>()

    var makeupvalueMap: HashMap<String, Int> = HashMap()

    var value = 1.0f

    /**
     * Builds new containers but fills them with the same MakeupLayer objects, so editing a layer
     * through the clone also changes the original.
     */
    fun clone(): MakeUp {
        val makeUp = MakeUp()
        makeUp.layers.clear()
        makeUp.layers.putAll(this.layers)
        makeUp.layersList.clear()
        makeUp.layersList.addAll(this.layersList)
        makeUp.defaultLayerList.clear()
        makeUp.defaultLayerList.addAll(this.defaultLayerList)
        makeUp.makeupvalueMap.clear()
        makeUp.makeupvalueMap.putAll(this.makeupvalueMap)
        makeUp.value = this.value
        return makeUp
    }
}
