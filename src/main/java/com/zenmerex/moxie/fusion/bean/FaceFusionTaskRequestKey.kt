/*
 * Wraps one string key; data class equality compares that key alone.
 */
package com.zenmerex.moxie.fusion.bean

data class FaceFusionTaskRequestKey(val key :String){}
