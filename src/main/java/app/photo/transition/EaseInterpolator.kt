package app.photo.transition

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/**
 * The standard "ease" curve, cubic-bezier(0.25, 0.1, 0.25, 1): a gentle start and a long slow end.
 */
class EaseInterpolator : Interpolator by PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
