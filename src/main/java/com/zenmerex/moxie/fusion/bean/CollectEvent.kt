package com.zenmerex.moxie.fusion.bean

/**
 * A class with no members, so it carries nothing beyond its type.
 */
class CollectEvent
