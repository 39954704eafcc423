package com.zenmerex.moxie.fusion.presenter

import app.net.ApiClient

/**
 * The app's service of type [T], made by ApiClient on first use.
 */
internal inline fun <reified T> sInstance(): Lazy<T> = lazy { ApiClient.create(T::class.java) }
