/*
 * Declares an empty singleton with no keys, values or behaviour.
 */
package com.talvetra.doki.media.entity

object BeautyFaceType {
}
