/*
 * Builds task ids by appending current epoch milliseconds to a random UUID string.
 */
package app.download

import java.util.UUID

class IdGenerator {

    fun nextId(): String {
        return UUID.randomUUID().toString() + System.currentTimeMillis()
    }
}
