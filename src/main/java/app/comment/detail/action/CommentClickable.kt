/*
 * Declares an empty interface with no members to implement.
 */
package app.comment.detail.action

interface CommentClickable
