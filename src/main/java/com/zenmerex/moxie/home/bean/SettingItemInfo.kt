/*
 * Mutable per-item state: an id, a name, a color, a checked flag and a first-item flag.
 */
package com.zenmerex.moxie.home.bean

//设置页面展示的item
class SettingItemInfo(var id: String){
    var name = ""
    var color = ""
    var isCheck = false
    var isFirstItem = false
}
