/*
 * Keeps a process-wide list of ClipListener objects and calls each one, in the order it was added,
 * whenever notifyClipChanged runs. The calls happen on the caller's thread.
 */
package app.clip

object ClipNotifier {
    @JvmField val listeners: MutableList<ClipListener> = ArrayList()


    @JvmStatic
    fun addListener(listener: ClipListener) {
        // The contains check means adding the same listener twice registers it once, so it is not
        // called twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: ClipListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    @JvmStatic
    fun notifyClipChanged(clipId: String, isClipped: Boolean) {
        listeners.forEach {
            it.onClipChanged(clipId, isClipped)
        }
    }

    
}
