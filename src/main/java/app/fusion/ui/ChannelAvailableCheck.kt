/*
 * Wraps one share channel's availability check as a coroutine block; ShareListBuilder runs it on
 * Dispatchers.IO.
 */
package app.fusion.ui

import app.share.ShareWay
import kotlinx.coroutines.CoroutineScope

class ChannelAvailableCheck(private val way: ShareWay) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(p1: CoroutineScope): Boolean = way.isChannelAvailable()

}
