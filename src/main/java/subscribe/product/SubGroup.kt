/*
 * Gson-mapped group that pairs an id with its product ids.
 */
package subscribe.product

import com.google.gson.annotations.SerializedName

data class SubGroup(@SerializedName("id") var id: String, @SerializedName("product_ids") var productIdList: List<String>)
