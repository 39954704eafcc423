package com.tellavo.framework.bean

/**
 * Marks the classes the server's JSON is read into.
 */
interface APIBean
