/*
 * Marker type for launch arguments that must be passed as Parcelable.
 */
package com.zenmerex.moxie.fusion.bean

import android.os.Parcelable

interface LaunchParams : Parcelable
