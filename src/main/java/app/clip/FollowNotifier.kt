/*
 * Keeps a process-wide list of FollowListener objects and calls each one, in the order it was
 * added, whenever notifyFollowChanged runs.
 */
package app.clip

object FollowNotifier {
    @JvmField val listeners: MutableList<FollowListener> = ArrayList()


    @JvmStatic
    fun addListener(listener: FollowListener) {
        // Adding a listener that is already registered does nothing, so each listener gets one
        // callback per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: FollowListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    @JvmStatic
    fun notifyFollowChanged(userid: String, isFollowed: Boolean) {
        listeners.forEach {
            it.onFollowChanged(userid, isFollowed)
        }
    }
}
