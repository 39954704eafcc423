/*
 * Holds a path, an add time and an md5 string as one value. Equality and hashing use all three
 * fields, so two items match only when path, time and md5 all agree.
 */
package app.editor.template

class CacheItem(val path: String, val addTime: Long, val md5: String) {
    override fun toString(): String {
        return "Item(path=$path, addTime=$addTime, md5=$md5)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CacheItem) return false

        if (path != other.path) return false
        if (addTime != other.addTime) return false
        if (md5 != other.md5) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination over the same fields as equals, so equal items
        // always hash equally.
        var result = path.hashCode()
        result = 31 * result + addTime.hashCode()
        result = 31 * result + md5.hashCode()
        return result
    }
}
