/*
 * Two aspect ratios, each with a text tag that uses underscores.
 */
package app.photo.transition

enum class AspectRatio2(val desc:String) {
    RATIO_1_1("1_1"), RATIO_3_4("3_4")
}
