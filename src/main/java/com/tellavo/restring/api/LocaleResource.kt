/*
 * Gson model for the localization response: locale codes, an integer version, and the string
 * entries kept as a raw JsonObject.
 */
package com.tellavo.restring.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LocaleResource(
        @SerializedName("lc") val country: String,
        @SerializedName("ln") val language: String,
        @SerializedName("ver") val version: Int,
        @SerializedName("entries") val resource: JsonObject,
        @SerializedName("pc") val pc: String)
