package app.editor.template

import app.fusion.api.FusionApi

import app.net.ApiClient
/**
 * Each invocation creates a new FusionApi from ApiClient.create.
 */
internal object FusionServiceProvider : () -> FusionApi by { ApiClient.create(FusionApi::class.java) }
