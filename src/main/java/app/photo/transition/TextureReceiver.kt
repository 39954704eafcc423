package app.photo.transition

/**
 * Takes the texture an item rendered for it; draw requires every implementation to also be a
 * BaseFilter.
 */
interface TextureReceiver {
    fun addAttribute(texture: Int)
}
