/*
 * Gson-mapped product with an id, a type and a nullable price.
 */
package subscribe.product

import com.google.gson.annotations.SerializedName

data class Product(@SerializedName("id") val id: String,
                   @SerializedName("type") val type: String,
                   @SerializedName("price") val price: String?)
