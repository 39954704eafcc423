/*
 * Wraps one flat float array of landmark values, null until assigned.
 */
package com.talvetra.doki.media.entity

class LandMarksEntity {
    var landmarks: FloatArray? = null
}
