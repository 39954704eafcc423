package com.tellavo.framework.widget

/**
 * Exception to be thrown when given span size is not valid.
 */
class InvalidMaxSpansException(maxSpanSize: Int) : RuntimeException(
    "Invalid layout spans: $maxSpanSize. Span size must be at least 1."
)
