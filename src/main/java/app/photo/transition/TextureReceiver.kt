package app.photo.transition

/**
 * Marker type only; draw requires every implementation to also be a BaseFilter.
 */
interface TextureReceiver {
}
