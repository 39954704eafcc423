/*
 * Kinds of customizable role item; RoleItem parcels these by name.
 */
package com.zenmerex.moxie.home.cardpreview.bean

enum class RoleItemType {
    HAIR, FACE, BODY, GENDER
}
