/*
 * Keeps, for each input tag, the result_content text that an Intent carried back, until it is read
 * or removed.
 */
package app.comment

import android.content.Intent

class IntentResultStore {

    private val results = HashMap<Any, String>()

    fun storeResult(inputTag: Any, intent: Intent?) {
        // A null intent or a missing extra stores nothing and keeps any earlier value for that
        // tag.
        intent?.getStringExtra("result_content")?.let {
            results.put(inputTag, it)
        }
    }

    fun removeResult(inputTag: Any) {
        results.remove(inputTag)
    }

    fun getResult(inputTag: Any): String? {
        return results[inputTag]
    }
}
