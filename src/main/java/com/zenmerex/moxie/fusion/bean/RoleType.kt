/*
 * Maps role kinds to numeric codes. findTypeByCode scans every value and returns null for an
 * unknown code, so 3 gives RT3D and 1 gives null.
 */
package com.zenmerex.moxie.fusion.bean

enum class RoleType(val code: Int, val desc: String) {
    RT3D(3, "3d"),
    RT2D(2, "2d");

    companion object {
        fun findTypeByCode(code: Int): RoleType? {
            for (type in RoleType.values()) {
                if (type.code == code) {
                    return type
                }
            }
            return null

        }
    }
}
