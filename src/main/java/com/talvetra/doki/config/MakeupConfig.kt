/*
 * Builds a makeup from a folder whose subdirectories are individual layers, each described by its
 * own metadata.json. The class keeps a single MakeUp instance that setMakeup, setMakeupIntensity
 * and clearMakeup change in place, so a caller holding the result of getMakeup sees every later
 * change.
 */
package com.talvetra.doki.config

import com.core.glcore.util.FileUtil
import com.core.glcore.util.JsonUtil
import com.talvetra.doki.media.entity.MakeMetaData
import com.talvetra.doki.media.entity.MakeUp
import com.talvetra.doki.media.entity.MakeupLayer
import java.io.File

class MakeupConfig : IMakeupConfig {

    private val makeup: MakeUp

    init {
        makeup = MakeUp()
    }

    /**
     * Parses metadata.json inside the layer directory into MakeMetaData and sets maxValue to the
     * fixed value 0.5.
     */
    private fun buildMakeupLayer(id: String, makeupPath: String): MakeupLayer {
        val item = MakeupLayer()
        item.id = id
        item.path = makeupPath
        val metaData =
            JsonUtil.getInstance().fromJson(FileUtil.readString(File(makeupPath, "metadata.json")), MakeMetaData::class.java)
        item.metaData = metaData
        item.maxValue = 0.5f
        return item
    }

    override fun getMakeup(): MakeUp {
        return makeup
    }

    /**
     * Empties the layers and sets the value to 0, but keeps the same MakeUp instance.
     */
    override fun clearMakeup() {
        makeup.layersList.clear()
        makeup.value = 0f
    }

    override fun setMakeup(sourcePath: String) {
        val makeupRootFile = File(sourcePath)
        //准备资源ID
        val layers = ArrayList<String>()
        val files = makeupRootFile.listFiles()
        for (file in files) {
            // Only subdirectories count as layers, and __MACOSX archive folders are skipped; each
            // folder name becomes the layer id.
            if (file != null && file.isDirectory && "__MACOSX" != file.name) {
                layers.add(file.name)
            }
        }
        val makeupLayers = ArrayList<MakeupLayer>()
        for (i in layers.indices) {
            val id = layers[i]
            // The layer path ends with a separator, e.g. root /data/m and id lips give
            // /data/m/lips/.
            val makeupLayer = buildMakeupLayer(id, makeupRootFile.absolutePath + File.separator + id + File.separator)
            makeupLayers.add(makeupLayer)
        }
        // The old layers are replaced only after every new layer is built, so an exception in
        // buildMakeupLayer leaves the previous list intact.
        makeup.layersList.clear()
        makeup.layersList.addAll(makeupLayers)
    }

    override fun setMakeupIntensity(intensity: Float) {
        makeup.value = intensity
    }
}
