/*
 * Reads a model file from the application's assets into a byte array sized by the stream's
 * available() count.
 */
package app.gallery.detect

import app.device.AppStorage

internal object ModelLoader : () -> ByteArray {
    override fun invoke(): ByteArray {
        val assetManager = AppStorage.application.assets
        val ader = assetManager.open("model/moxie_10.20210204.232817.1.bd-model")
        val byteArray = ByteArray(ader.available())
        ader.read(byteArray, 0, ader.available())
        return byteArray
    }
}
