/*
 * Callback for a user id and whether that user is now followed.
 */
package app.clip

interface FollowListener {
    fun onFollowChanged(userid: String, isFollowed: Boolean)
}
