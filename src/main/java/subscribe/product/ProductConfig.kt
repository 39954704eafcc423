/*
 * Gson-mapped product setup with optional sub groups and optional single product ids.
 */
package subscribe.product

import com.google.gson.annotations.SerializedName

data class ProductConfig(@SerializedName("sub_group") var subGroup: List<SubGroup>?,
                         @SerializedName("single_ids") var singleProductIdList: List<String>?)
