package com.tellavo.framework.view.viewpager

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialog fragments; a subclass supplies its dialog and theme.
 */
abstract class BaseDialogFragment : DialogFragment()
