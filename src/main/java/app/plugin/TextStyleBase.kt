/*
 * Base for character spans that change how text looks but not its layout.
 */
package app.plugin

import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

abstract class TextStyleBase : CharacterStyle(), UpdateAppearance
