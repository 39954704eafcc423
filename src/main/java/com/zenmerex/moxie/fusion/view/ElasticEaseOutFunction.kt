/*
 * Maps animation progress to an eased value.
 */
package com.zenmerex.moxie.fusion.view

/** Elastic ease-out curve: overshoots and settles at 1. */
class ElasticEaseOutFunction : (Float) -> Float {

    override fun invoke(f: Float): Float {
        val d = f.toDouble()
        val pow = Math.pow(2.0, -10.0 * d)
        // The term 6.283185307179586 is 2π; f=0 gives sin(-π/2)·1+1 = 0, and f=1 gives about
        // 1.0005.
        return (Math.sin((d - 0.15) * 6.283185307179586 / 0.6) * pow + 1).toFloat()
    }

    companion object {
        @JvmField
        val INSTANCE = ElasticEaseOutFunction()
    }
}
