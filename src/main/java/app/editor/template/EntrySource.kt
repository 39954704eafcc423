/*
 * Defines two edit entry sources, each paired with a string desc.
 */
package app.editor.template

// 编辑入口与来源枚举
enum class EntrySource(val desc: String) {
    EDITOR("editor"),
    SOURCE_MAKEUP("makeup")
}
