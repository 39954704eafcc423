package com.talvetra.doki.media.entity

import java.util.concurrent.CopyOnWriteArrayList

class MakeUp {

    var layers: MutableMap<String, MakeupLayer> = mutableMapOf()
    /**
     * Copy-on-write, so the list can be iterated while another thread adds or removes layers.
     */
    var layersList: MutableList<MakeupLayer> = CopyOnWriteArrayList()
    var defaultLayerList: MutableList<MakeupLayer> = mutableListOf()


    var value: Float = 1f

    // Returns a fresh, empty instance; layers and value are not carried over.
    fun cloneMakeUp(): MakeUp {
        return MakeUp()
    }
}
