package com.mm.mediasdk

/**
 * 人脸性别
 */
enum class Gender(val code: Int) {
    /**
     * 男
     */
    MALE(1),

    /**
     * 女
     */
    FEMALE(2),

    /**
     * 未定义
     */
    UNKNOWN(-1)
}
