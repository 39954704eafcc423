/*
 * Lists four clip categories, each carrying the string tag stored in database rows.
 */
package app.cache.store

enum class ClipCategory(val tag: String) {

    MAKEUP("makeup"), CLOTHES("clothes"), HAIR_STYLE("hair_style"), MAKE_RESULT("make_result")
}
