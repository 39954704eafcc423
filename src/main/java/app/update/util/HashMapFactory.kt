/*
 * A function object that returns a new empty HashMap on every call.
 */
package app.update.util

/**
 * HashMap创建
 */
internal object HashMapFactory : () -> HashMap<String, String> {

    override fun invoke(): HashMap<String, String> {
        return HashMap()
    }
}
