/*
 * Maps each try-on kind to its numeric code: 1, 2 or 3.
 */
package com.zenmerex.moxie.home.bean

/**
 * 可试穿类型 1（图）， 2（形象），3（图+形象）
 */
enum class ClothTryType(val code: Int) {
    TRY_WITH_IMAGE(1),
    TRY_WITH_ROLE(2),
    TRY_WITH_BOTH(3)
}
