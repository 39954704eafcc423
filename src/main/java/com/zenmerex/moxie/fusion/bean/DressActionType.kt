/*
 * Maps integer codes to dress action kinds, falling back to ACTION_NONE.
 */
package com.zenmerex.moxie.fusion.bean

enum class DressActionType(val code: Int) {
    ACTION_NONE(0),
    VIDEO_ACTION(1),
    ANIM_ACTION(2);

    companion object {
        /**
         * Scans every value in turn, so an unknown code such as 5 returns ACTION_NONE.
         */
        fun getTypeByCode(code: Int): DressActionType {
            values().forEach {
                if (it.code == code){
                    return it
                }
            }

            return ACTION_NONE
        }
    }
}
