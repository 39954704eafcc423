/*
 * Describes one clothing sample that Gson parses from the JSON keys guid, img_preview,
 * img_thumbnail and gender, and lets Android pass it between components as a Parcelable. A Parcel
 * is read back in sequence with no field names, so writeToParcel and CREATOR.createFromParcel must
 * handle the four fields in the same order: three strings, then the int. The companion also holds
 * a fixed list of five built-in samples.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The property url is filled from the JSON key img_preview, so url holds the preview image
 * address. All three strings are nullable.
 */
data class ClothesSourceSample(
    @SerializedName("guid")
    val guid: String?,
    @SerializedName("img_preview")
    val url: String?,
    @SerializedName("img_thumbnail")
    val thumbnail: String?,
    @SerializedName("gender")
    val gender: Int
) : Parcelable {
    /**
     * Writes guid, url, thumbnail and gender in that order. writeString accepts null, so the
     * nullable fields survive the round trip. ClothesSourceSampleList calls this method directly
     * for each element, so changing this layout also changes that list's parcel format.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(url)
        parcel.writeString(thumbnail)
        parcel.writeInt(gender)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ClothesSourceSample> =
            object : Parcelable.Creator<ClothesSourceSample> {
                override fun createFromParcel(parcel: Parcel): ClothesSourceSample {
                    // Reads the values back in exactly the order writeToParcel wrote them.
                    // readString can return null, which matches the nullable properties.
                    val guid = parcel.readString()
                    val url = parcel.readString()
                    val thumbnail = parcel.readString()
                    val gender = parcel.readInt()
                    return ClothesSourceSample(
                        guid,
                        url,
                        thumbnail,
                        gender
                    )
                }

                // Returns an array of the requested size with every slot set to null.
                override fun newArray(size: Int): Array<ClothesSourceSample?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Each of the five entries uses the same address for url and for thumbnail, so both fields
         * point at a single image. Every entry has gender 2.
         */
        val DEFAULT_SAMPLE_LIST = listOf(
            ClothesSourceSample(
                "55C523A5-8F92-92DF-9D8F-DB0D74F649D920210203",
                "https://cdn2.fashion.example/sample_image/55/C5/55C523A5-8F92-92DF-9D8F-DB0D74F649D920210203_720P.jpg",
                "https://cdn2.fashion.example/sample_image/55/C5/55C523A5-8F92-92DF-9D8F-DB0D74F649D920210203_720P.jpg",
                gender = 2
            ),
            ClothesSourceSample(
                "ED24DE93-2D21-6FE0-2A7D-3CCB138EDD7820210203",
                "https://cdn2.fashion.example/sample_image/ED/24/ED24DE93-2D21-6FE0-2A7D-3CCB138EDD7820210203_720P.jpg",
                "https://cdn2.fashion.example/sample_image/ED/24/ED24DE93-2D21-6FE0-2A7D-3CCB138EDD7820210203_720P.jpg",
                gender = 2
            ),
            ClothesSourceSample(
                "32D8FAB0-874F-D16D-9A6B-3F04D44C428820210203",
                "https://cdn2.fashion.example/sample_image/32/D8/32D8FAB0-874F-D16D-9A6B-3F04D44C428820210203_720P.jpg",
                "https://cdn2.fashion.example/sample_image/32/D8/32D8FAB0-874F-D16D-9A6B-3F04D44C428820210203_720P.jpg",
                gender = 2
            ),
            ClothesSourceSample(
                "3C70959D-141C-B471-3536-ABC109335F1920210203",
                "https://cdn2.fashion.example/sample_image/3C/70/3C70959D-141C-B471-3536-ABC109335F1920210203_720P.jpg",
                "https://cdn2.fashion.example/sample_image/3C/70/3C70959D-141C-B471-3536-ABC109335F1920210203_720P.jpg",
                gender = 2
            ),
            ClothesSourceSample(
                "C074C12E-A45D-3AB4-C777-3E3F5E9E3E9220210203",
                "https://cdn2.fashion.example/sample_image/C0/74/C074C12E-A45D-3AB4-C777-3E3F5E9E3E9220210203_720P.jpg",
                "https://cdn2.fashion.example/sample_image/C0/74/C074C12E-A45D-3AB4-C777-3E3F5E9E3E9220210203_720P.jpg",
                gender = 2
            )
        )
    }
}
