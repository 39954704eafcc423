/*
 * Holds one decoded audio chunk: its presentation timestamp and its raw bytes.
 */
package com.zenmerex.moxie.video

class AudioData {
    var pts: Double = 0.0

    var data: ByteArray? = null
}
