/*
 * Integer gender codes: 1 and 2 are definite, 0 means uncertain.
 */
package com.talvetra.doki.media.entity

object Gender {
    val MALE = 1
    val FEMALE = 2
    val UNCERTAIN = 0
}
