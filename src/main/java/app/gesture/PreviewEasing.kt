package app.gesture

/**
 * The easing of a preview page; the page's animations read it as an [anim.easing.EaseCurve].
 */
interface PreviewEasing
