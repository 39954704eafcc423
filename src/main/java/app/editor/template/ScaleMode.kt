/*
 * Two scaling modes, each tagged with a short text description.
 */
package app.editor.template

enum class ScaleMode(val desc: String) {
    FIT_CENTER("fit"),

    CENTER_CROP("fill");
}
