/*
 * Makes a PageListBean of Comment items Parcelable, so a page of second-level replies can sit
 * inside Comment as its subComments field. CREATOR rebuilds instances through the parcel
 * constructor, and describeContents reports no special contents.
 */
package com.zenmerex.moxie.home.bean

import android.os.Parcel
import android.os.Parcelable

import com.tellavo.framework.bean.PageListBean

class CommentPageListBean() : PageListBean<Comment>(), Parcelable {
    constructor(parcel: Parcel) : this() {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentPageListBean> {
        override fun createFromParcel(parcel: Parcel): CommentPageListBean {
            return CommentPageListBean(parcel)
        }

        override fun newArray(size: Int): Array<CommentPageListBean?> {
            return arrayOfNulls(size)
        }
    }
}
