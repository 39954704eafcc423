/*
 * FaceWarpConfig holds one mutable FaceBeautyParams and translates string slider ids into writes
 * and reads of its fields. changeFaceWarpValue matches the id against BeautyFaceID constants and
 * calls a private change* helper that multiplies the intensity by that feature's BeautyRatio
 * constant before storing it. getFaceWarpValue uses the same chain of ids and a get* helper that
 * divides the stored field by the same constant, so reading back gives the intensity that was set.
 * transformFaceWarpConfig returns the shared params object and clearFaceWarp resets it in place,
 * so writes, reads and resets all go through that one instance. The write and read chains cover
 * the same twenty-five ids, and each id uses the same field and constant on both sides.
 */
package com.talvetra.doki.config

import com.talvetra.doki.media.entity.BeautyFaceID
import com.talvetra.doki.media.entity.BeautyRatio
import com.talvetra.doki.media.entity.FaceBeautyParams

/**
 * Ids are resolved by a chain of string comparisons rather than a lookup table, so adding a
 * feature means adding a branch to both changeFaceWarpValue and getFaceWarpValue and a change/get
 * pair that use the same field and the same BeautyRatio constant; if the pair used different
 * constants, the value read back would not match the value that was set.
 */
class FaceWarpConfig: IFaceWarpConfig {

    /**
     * The setter is private and nothing here assigns a new object, so one instance lives as long
     * as this config; clearFaceWarp resets that instance rather than replacing it.
     */
    var mFaceBeautyParams = FaceBeautyParams()
        private set

    /**
     * Hands out the live object itself, so a caller holding it sees every later change and reset
     * made through this config.
     */
    override fun transformFaceWarpConfig(): FaceBeautyParams  = mFaceBeautyParams

    /**
     * Each change* helper overwrites one field with intensity times its constant and neither
     * clamps nor validates the intensity, so negative or large values are stored scaled as given;
     * for example, if the constant were 0.5, an intensity of 0.8 would store 0.4.
     */
    private fun changeEyeSparkle(ratio : Float) {
        mFaceBeautyParams.eyeSparkle = BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO * ratio
    }
    private fun changeBigEyes(ratio : Float) {
        mFaceBeautyParams.eye_size_ = BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO * ratio
    }
    /**
     * The SKIN_SMOOTHING_EYES id lands here and writes eyesAreaAmount.
     */
    private fun changeEyeBag(ratio : Float) {

        mFaceBeautyParams.eyesAreaAmount = BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO * ratio
    }
    private fun changeEyeLids(ratio : Float) {
        mFaceBeautyParams.eye_lids = BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS * ratio
    }
    private fun changeSkinSmooth(ratio : Float) {
        mFaceBeautyParams.skin_smooth = BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO * ratio
    }
    private fun changeForehead(ratio : Float) {
        mFaceBeautyParams.forehead_ud_ = BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO * ratio
    }
    private fun changeSkinWhitening(ratio : Float) {
        mFaceBeautyParams.skin_whitening = BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO * ratio
    }
    private fun changeNasolabialFolds(ratio : Float) {
        mFaceBeautyParams.nasolabialFoldsAmount = BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO * ratio
    }
    private fun changeNoseSize(ratio : Float) {
        mFaceBeautyParams.nose_size_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO * ratio
    }
    private fun changeNoseWidth(ratio : Float) {
        mFaceBeautyParams.nose_width_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO * ratio
    }
    private fun changeNoseTipSize(ratio : Float) {
        mFaceBeautyParams.nose_tip_size_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO * ratio
    }
    private fun changeNoseLift(ratio : Float) {
        mFaceBeautyParams.nose_lift_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO * ratio
    }

    private fun changeChinLength(ratio : Float) {
        mFaceBeautyParams.chin_length_ = BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO * ratio
    }

    /**
     * JAW_SHAPE writes chin_width_ with the FACE_CUT constant, while CHIN_LENGTH writes the
     * separate chin_length_ field, so the two sliders do not overwrite each other.
     */
    private fun changeJawShape(ratio : Float) {
        mFaceBeautyParams.chin_width_ = BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO * ratio
    }


    private fun changeEyeTilt(ratio : Float) {
        mFaceBeautyParams.eye_tilt_ratio_ = BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO * ratio
    }

    private fun changeEyeDistance(ratio : Float) {
        mFaceBeautyParams.eye_distance_ = BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO * ratio
    }

    private fun changeEyeHeight(ratio : Float) {
        mFaceBeautyParams.eyeHeight = BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO * ratio
    }

    /**
     * THIN_FACE is stored in mm_thin_face_ using the MANDIBLE constant; getThinFace must divide by
     * that same constant.
     */
    private fun changeThinFace(ratio : Float) {
        mFaceBeautyParams.mm_thin_face_ = BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO * ratio
    }

    private fun changeShortenFace(ratio : Float) {
        mFaceBeautyParams.short_face_ = BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO * ratio
    }

    /**
     * FACE_WIDTH is scaled by the FACE_LIFT constant, not by a width-named one.
     */
    private fun changeFaceWidth(ratio : Float) {
        mFaceBeautyParams.face_width_ = BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO * ratio
    }

    /**
     * NOSE_RIDGE_WIDTH is stored in nose_ridge_width_ with the NOSE_BRIDGE constant and read back
     * by getNoseRidgeWidth.
     */
    private fun changeNoseBridgeWidth(ratio : Float) {
        mFaceBeautyParams.nose_ridge_width_ = BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO * ratio
    }

    private fun changeLipSize(ratio : Float) {
        mFaceBeautyParams.lip_size_ = BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO * ratio
    }

    private fun changeLipThickness(ratio : Float) {
        mFaceBeautyParams.lip_thickness_ = BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO * ratio
    }


    private fun changeTeethWhiten(ratio : Float) {
        mFaceBeautyParams.teeth_whiten = BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO * ratio
    }

    private fun changeFaceIllumination(ratio : Float) {
        mFaceBeautyParams.faceIllumination = BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO * ratio
    }

    /**
     * Each get* helper reverses its change* partner by dividing the stored field by the same
     * constant; continuing the example, 0.4 / 0.5 gives back 0.8, give or take Float rounding.
     */
    private fun getEyeSparkle() : Float {
        // Float division by zero does not throw in Kotlin; it yields NaN or infinity. With a zero
        // constant the setter stores 0, and 0 / 0 would return NaN, so this guard reports 0
        // instead.
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO != 0F) {
            return  mFaceBeautyParams.eyeSparkle / BeautyRatio.BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO
        }
        return 0.0F
    }
    private fun getBigEyes() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO != 0F) {
            return  mFaceBeautyParams.eye_size_ / BeautyRatio.BEAUTY_FACE_TYPE_BIG_EYES_RATIO
        }
        return 0.0F
    }
    private fun getEyeBag() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO != 0F) {
            return mFaceBeautyParams.eyesAreaAmount/ BeautyRatio.BEAUTY_FACE_TYPE_EYE_BAG_RATIO
        }
        return 0.0F
    }
    private fun getEyeLids() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS != 0F) {
            return mFaceBeautyParams.eye_lids / BeautyRatio.BEAUTY_FACE_TYPE_EYES_LIDS
        }
        return 0.0F
    }
    private fun getSkinSmooth() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO != 0F) {
            return  mFaceBeautyParams.skin_smooth/ BeautyRatio.BEAUTY_FACE_TYPE_DERMABRASION_RATIO
        }
        return 0.0F
    }
    private fun getForehead() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO != 0F) {
            return  mFaceBeautyParams.forehead_ud_ / BeautyRatio.BEAUTY_FACE_TYPE_FOREHEAD_RATIO
        }
        return 0.0F
    }
    private fun getSkinWhitening() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO != 0F) {
            return  mFaceBeautyParams.skin_whitening / BeautyRatio.BEAUTY_FACE_TYPE_WHITENING_RATIO
        }
        return 0.0F
    }

    private fun getNasolabialFolds() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO != 0F) {
            return  mFaceBeautyParams.nasolabialFoldsAmount / BeautyRatio.BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO
        }
        return 0.0F
    }
    private fun getNoseSize() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO != 0F) {
            return  mFaceBeautyParams.nose_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO
        }
        return 0.0F
    }
    private fun getNoseWidth() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO != 0F) {
            return  mFaceBeautyParams.nose_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO
        }
        return 0.0F
    }
    private fun getNoseTipSize(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO != 0F) {
            return  mFaceBeautyParams.nose_tip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_POINT_RATIO
        }
        return 0.0F
    }
    private fun getNoseLift() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO != 0F) {
            return  mFaceBeautyParams.nose_lift_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO
        }
        return 0.0F
    }

    private fun getChinLength() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO != 0F) {
            return  mFaceBeautyParams.chin_length_ / BeautyRatio.BEAUTY_FACE_TYPE_CHIN_RATIO
        }
        return 0.0F
    }

    /**
     * Reads chin_width_, which is the JAW_SHAPE value, not a chin-length value.
     */
    private fun getJawShape() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO != 0F) {
            return  mFaceBeautyParams.chin_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_CUT_RATIO
        }
        return 0.0F
    }
    private fun getEyeTilt() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO != 0F) {
            return  mFaceBeautyParams.eye_tilt_ratio_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO
        }
        return 0.0F
    }

    private fun getEyeDistance() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO != 0F) {
            return  mFaceBeautyParams.eye_distance_ / BeautyRatio.BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO
        }
        return 0.0F
    }

    private fun getEyeHeight() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO != 0F) {
            return  mFaceBeautyParams.eyeHeight / BeautyRatio.BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO
        }
        return 0.0F
    }

    /**
     * Inverse of changeThinFace, using the same MANDIBLE constant.
     */
    private fun getThinFace() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO != 0F) {
            return  mFaceBeautyParams.mm_thin_face_ / BeautyRatio.BEAUTY_FACE_TYPE_MANDIBLE_RATIO
        }
        return 0.0F
    }

    private fun getShortenFace() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO != 0F) {
            return  mFaceBeautyParams.short_face_/ BeautyRatio.BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO
        }
        return 0.0F
    }

    private fun getFaceWidth() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO != 0F) {
            return  mFaceBeautyParams.face_width_ / BeautyRatio.BEAUTY_FACE_TYPE_FACE_LIFT_RATIO
        }
        return 0.0F
    }

    private fun getLipSize() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO != 0F) {
            return  mFaceBeautyParams.lip_size_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_SIZE_RATIO
        }
        return 0.0F
    }

    private fun getLipThickness() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO != 0F) {
            return  mFaceBeautyParams.lip_thickness_ / BeautyRatio.BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO
        }
        return 0.0F
    }

    private fun getTeethWhiten() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO != 0F) {
            return  mFaceBeautyParams.teeth_whiten / BeautyRatio.BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO
        }
        return 0.0F
    }

    private fun getFaceIllumination() : Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO != 0F) {
            return  mFaceBeautyParams.faceIllumination / BeautyRatio.BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO
        }
        return 0.0F
    }

    /**
     * The params are reset in place, so the object returned earlier by transformFaceWarpConfig
     * reflects the reset too; what each field becomes, and so what the getters then return,
     * depends on FaceBeautyParams.reset.
     */
    override fun clearFaceWarp() {
        mFaceBeautyParams.reset()
    }

    /**
     * Ids are compared with string equality and the first matching branch wins. If two
     * BeautyFaceID constants ever held the same string, only the earlier feature would change. An
     * id that matches no branch changes nothing and raises no error.
     */
    override fun changeFaceWarpValue(id: String, intensity: Float) {
        if (id == BeautyFaceID.SKIN) {
            changeSkinSmooth(intensity)
        } else if (id == BeautyFaceID.SKIN_COLOR) {

            changeSkinWhitening(intensity)
        } else if (id == BeautyFaceID.NASOLABIAL_FOLDS) {

            changeNasolabialFolds(intensity)

        } else if (id == BeautyFaceID.THIN_FACE) {

            changeThinFace(intensity)
        } else if (id == BeautyFaceID.JAW_SHAPE) {

            changeJawShape(intensity)

        } else if (id == BeautyFaceID.CHIN_LENGTH) {

            changeChinLength(intensity)

        } else if (id == BeautyFaceID.FOREHEAD) {

            changeForehead(intensity)
        } else if (id == BeautyFaceID.SHORTEN_FACE) {

            changeShortenFace(intensity)
        } else if (id == BeautyFaceID.FACE_WIDTH) {

            changeFaceWidth(intensity)
        } else if (id == BeautyFaceID.EYE_SPARKLE) {
            changeEyeSparkle(intensity)
        } else if (id == BeautyFaceID.BIG_EYE) {

            changeBigEyes(intensity)
        } else if (id == BeautyFaceID.EYE_HEIGHT) {

            changeEyeHeight(intensity)

        } else if (id == BeautyFaceID.EYE_TILT) {
            changeEyeTilt(intensity)

        } else if (id == BeautyFaceID.EYE_DISTANCE) {

            changeEyeDistance(intensity)
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES) {

            // The two eye-smoothing ids write different fields: SKIN_SMOOTHING_EYES goes to
            // eyesAreaAmount and SKIN_SMOOTHING_EYES_LIDS goes to eye_lids.
            changeEyeBag(intensity)
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS) {

            changeEyeLids(intensity)
        }  else if (id == BeautyFaceID.NOSE_LIFT) {

            changeNoseLift(intensity)

        } else if (id == BeautyFaceID.NOSE_SIZE) {

            changeNoseSize(intensity)

        } else if (id == BeautyFaceID.NOSE_WIDTH) {

            changeNoseWidth(intensity)

        } else if (id == BeautyFaceID.NOSE_RIDGE_WIDTH) {

            changeNoseBridgeWidth(intensity)

        } else if (id == BeautyFaceID.NOSE_TIP_SIZE) {

            changeNoseTipSize(intensity)

        } else if (id == BeautyFaceID.LIP_THICKNESS) {

            changeLipThickness(intensity)

        } else if (id == BeautyFaceID.MOUTH_SIZE) {

            // MOUTH_SIZE is stored in lip_size_; getFaceWarpValue maps the same id to getLipSize.
            changeLipSize(intensity)

        } else if (id == BeautyFaceID.TEETH_WHITEN) {

            changeTeethWhiten(intensity)

        } else if (id == BeautyFaceID.FACE_ILLUMINATION) {

            changeFaceIllumination(intensity)
        }
    }

    /**
     * Follows the same id order as changeFaceWarpValue, so any id written there is read back from
     * the same field here.
     */
    override fun getFaceWarpValue(id: String): Float {
        if (id == BeautyFaceID.SKIN) {

            return getSkinSmooth()
        } else if (id == BeautyFaceID.SKIN_COLOR) {

            return getSkinWhitening()

        } else if (id == BeautyFaceID.NASOLABIAL_FOLDS) {

            return getNasolabialFolds()

        } else if (id == BeautyFaceID.THIN_FACE) {

            return getThinFace()
        } else if (id == BeautyFaceID.JAW_SHAPE) {

            return getJawShape()

        } else if (id == BeautyFaceID.CHIN_LENGTH) {

            return getChinLength()

        } else if (id == BeautyFaceID.FOREHEAD) {

           return getForehead()
        } else if (id == BeautyFaceID.SHORTEN_FACE) {

            return getShortenFace()
        } else if (id == BeautyFaceID.FACE_WIDTH) {

            return getFaceWidth()
        } else if (id == BeautyFaceID.EYE_SPARKLE) {
            return getEyeSparkle()
        } else if (id == BeautyFaceID.BIG_EYE) {

            return getBigEyes()
        } else if (id == BeautyFaceID.EYE_HEIGHT) {

            return getEyeHeight()

        } else if (id == BeautyFaceID.EYE_TILT) {
            return getEyeTilt()

        } else if (id == BeautyFaceID.EYE_DISTANCE) {

            return getEyeDistance()
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES) {

            return getEyeBag()
        } else if (id == BeautyFaceID.SKIN_SMOOTHING_EYES_LIDS) {

            return getEyeLids()
        }  else if (id == BeautyFaceID.NOSE_LIFT) {

           return  getNoseLift()

        } else if (id == BeautyFaceID.NOSE_SIZE) {

           return  getNoseSize()

        } else if (id == BeautyFaceID.NOSE_WIDTH) {

            return getNoseWidth()

        } else if (id == BeautyFaceID.NOSE_RIDGE_WIDTH) {

            // The helper for this branch is defined after this method.
            return getNoseRidgeWidth()

        } else if (id == BeautyFaceID.NOSE_TIP_SIZE) {

            return getNoseTipSize()

        } else if (id == BeautyFaceID.LIP_THICKNESS) {

            return getLipThickness()

        } else if (id == BeautyFaceID.MOUTH_SIZE) {

           return getLipSize()

        } else if (id == BeautyFaceID.TEETH_WHITEN) {

            return getTeethWhiten()

        } else if (id == BeautyFaceID.FACE_ILLUMINATION) {

            return getFaceIllumination()
        }
        // An unknown id reads as 0F. A feature whose constant is zero also reads as 0F, so a
        // caller cannot tell either case apart from a slider set to zero.
        return 0F
    }

    /**
     * Same divide-by-constant pattern as the other getters, using the NOSE_BRIDGE constant that
     * changeNoseBridgeWidth multiplies by.
     */
    private fun getNoseRidgeWidth(): Float {
        if (BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO != 0F) {
            return  mFaceBeautyParams.nose_ridge_width_ / BeautyRatio.BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO
        }
        return 0.0F
    }
}
