package com.talvetra.camerax.media.filter.eyebrow

import com.google.gson.annotations.SerializedName

/**
 * 参考文件：eyebrow_landmarks.json，生成纹理坐标点
 * */
class EyebrowTextureCoordinates(@field: SerializedName("textureCoordinates") val textureCoordinates: FloatArray)
