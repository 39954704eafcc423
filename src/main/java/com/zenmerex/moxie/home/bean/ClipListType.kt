/*
 * Integer codes 1 to 6, each naming one clip list layout style.
 */
package com.zenmerex.moxie.home.bean

object ClipListType {
    //一行的竖向
    const val SINGLE_ROW = 1

    //两行的横向 显示用户头像
    const val TWO_ROW_AVATAR = 2

    //两行同样的横向
    const val TWO_ROW_NO_AVATAR = 3

    //正常的网图显示
    const val NET_PIC = 4

    const val TOW_ROW_ALIGN = 5

    const val CLOTHES_SINGLE_ROW = 6
}
