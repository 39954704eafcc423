package app.photo.transition

/**
 * Receiver of decoded frame data from MoxieVideoController (its dataListener).
 */
interface VideoDataListener
