/*
 * Marker interface: an API task result must be Parcelable, adding no members.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

interface IApiTaskResult : Parcelable
