/*
 * Event payload pairing a clip id with its new status response.
 */
package app.clip.event

import com.zenmerex.moxie.clip.bean.ClipStatusRes

data class ClipStatusChangedEvent(val clipId: String, val statusRes: ClipStatusRes)
