/*
 * Declares an empty abstract base class with no members or behavior.
 */
package app.photo.transition

abstract class BaseOverlay{

}
