/*
 * Holds a panel category's id, name, type, color and an optional hint for when the category is
 * empty.
 */
package app.editor.panel

import androidx.annotation.ColorInt

class EditorCategory(val id: String, val name: String,
                     val categoryType: Int, @ColorInt val categoryColor: Int,
                     val emptyHint: String?) {
    /**
     * Equality compares only id, name and categoryType, so two categories that differ only in
     * color or emptyHint are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditorCategory

        if (id != other.id) return false
        if (name != other.name) return false
        if (categoryType != other.categoryType) return false

        return true
    }

    /**
     * Hashes the same three fields as equals with the 31-multiplier scheme, so equal categories
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + categoryType
        return result
    }

    override fun toString(): String {
        return "EditorCategory(id=$id, name=$name, type=$categoryType, color=$categoryColor, emptyHint=${emptyHint})"
    }
}
