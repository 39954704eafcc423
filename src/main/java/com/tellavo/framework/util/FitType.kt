package com.tellavo.framework.util

/**
 * Selects which dimension drives fitting.
 */
enum class FitType {
    WIDTH, HEIGHT
}
