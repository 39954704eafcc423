/*
 * Integer gender codes; FaceParameter.gender defaults to MALE.
 */
package com.talvetra.camerax.media.entity

object Gender {
    val MALE = 1
    val FEMALE = 2
    val UNCERTAIN = 0
}
