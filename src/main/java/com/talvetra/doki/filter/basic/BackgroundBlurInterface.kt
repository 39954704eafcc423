/*
 * Lets a component be handed an IBackgroundBlurConfig through a single setter.
 */
package com.talvetra.doki.filter.basic

import com.talvetra.doki.config.IBackgroundBlurConfig

interface BackgroundBlurInterface {
    fun setBackgroundBlurConfig(config: IBackgroundBlurConfig)
}
