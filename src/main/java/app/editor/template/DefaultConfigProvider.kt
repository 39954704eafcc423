package app.editor.template

import app.cache.store.ImageGuidHelper

/**
 * Delegates invoke to a lambda, so every call builds a new ImageGuidHelper.
 */
internal object DefaultConfigProvider : () -> ImageGuidHelper by { ImageGuidHelper() }
