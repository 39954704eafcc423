/*
 * Gender constants keyed by integer code; UNKNOWN uses -1.
 */
package com.zenmerex.moxie.fusion.bean

enum class Gender(val code:Int) {
	MALE(1),
	FEMALE(2),
	UNKNOWN(-1),
}
