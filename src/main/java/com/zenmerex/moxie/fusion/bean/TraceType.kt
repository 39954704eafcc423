/*
 * Names the five kinds of processing that can be traced: hair, makeup, 2D cloth, 2D action and 3D
 * cloth.
 */
package com.zenmerex.moxie.fusion.bean

enum class TraceType {
    HAIR,

    MAKEUP,

    CLOTH_2D,

    ACTION_2D,

    CLOTH_3D
}
