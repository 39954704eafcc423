/*
 * Event carrying a type and a file path. It uses value equality, so two events with the same type
 * and path are equal and hash the same.
 */
package app.editor.template

class RecentlySourceAddEvent(
    val type: Int,
    val path: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecentlySourceAddEvent) return false

        if (type != other.type) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Standard 31-multiplier combination of the hashes of type and path.
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecentlySourceAddEvent(type=$type, path=$path)"
    }
}
