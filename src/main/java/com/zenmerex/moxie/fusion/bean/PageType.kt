/*
 * Enumerates four page kinds: editor, result, publisher and switching.
 */
package com.zenmerex.moxie.fusion.bean

enum class PageType {
    EDITOR,
    RESULT,
    PUBLISHER,
    SWITCHING
}
