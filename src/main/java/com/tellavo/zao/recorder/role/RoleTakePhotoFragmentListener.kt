/*
 * Callbacks from a photo screen: skip, captured photo path with face data, and back.
 */
package com.tellavo.zao.recorder.role

interface RoleTakePhotoFragmentListener {
    fun onJumpClick()

    fun onTakePhoto(photoPath:String,faceData:String)

    fun onBackClick()
}
