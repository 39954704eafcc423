package com.talvetra.camerax.media.entity

class MakeupLayer {
    var id: String = ""//素材的id号
    var name: String = ""//素材名
    var path: String = ""//素材地址
    /**
     * Current strength, expected to range from 0 to maxValue.
     */
    var value = 0.0f//当前美妆强度
    var maxValue = 1.0f// 最大强度
    var metaData: MakeMetaData? = null
}
