package app.gesture

/**
 * Gesture helper of a preview page; the page's animations read it as an [anim.easing.EaseCurve].
 */
interface GestureHelper
