package com.zenmerex.moxie.home.cardpreview.bean

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to an uploaded user photo: the guid the photo is stored under, which
 * later requests (saving a role profile, matching the uploaded role) name it by.
 */
data class UploadUserRes(
    @SerializedName("guid") val guid: String
)
