/*
 * Gson model for the transfer response, mapping page_address to a nullable pageAddress.
 */
package app.transfer.api

import com.google.gson.annotations.SerializedName

data class TransferResult(
        @SerializedName("page_address")
        val pageAddress: String?
)
