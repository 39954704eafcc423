/*
 * Enumerates three fusion stages, with no behavior beyond the constants.
 */
package app.editor.template

enum class FusionStage {
    MAKE_UP,
    DRESS,
    DRESS_ACTION
}
