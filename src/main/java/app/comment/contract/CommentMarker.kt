package app.comment.contract

/**
 * Has no members; it only tags types.
 */
interface CommentMarker
