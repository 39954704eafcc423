/*
 * Carries the inputs of one makeup or hair fusion task and moves them through an Android Parcel.
 * Equality and hashCode use only the source guid, target guid, face index, hair color, hair style
 * and eyebrow, and uniqueKey is built from that hash. Two tasks that differ only in uri, formula,
 * target, matrix, landmarks, log, eyelid or commit flag therefore count as the same task.
 * writeToParcel and CREATOR.createFromParcel must list the fields in the same order, and each
 * nullable nested object is preceded by a 0/1 presence int.
 */
package com.zenmerex.moxie.fusion.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.manager.MatrixInfo

data class MakeupTaskParams(
    val makeupSrcGuid: String,
    val makeupSrcUri: Uri,
    val makeupTgtGuid: String? = null,
    val makeupTarget: ClipTarget? = null,
    val makeupFormula: MakeupFormula.Entity? = null,
    val faceIndex: Int = -1,
    val faceMatrix: MatrixInfo? = null,
    val logMap: String? = null,
    val landmarks: FloatArray? = null,
    val hairStyle: HairStyle = HairStyle.HAIR_STYLE_NONE,
    val hairColor: HairColor = HairColor.HAIR_COLOR_NONE,
    val eyebrow: Eyebrow = Eyebrow.EYEBROW_DEFAULT,
    val eyelid: Eyelid = Eyelid.EYELID_DEFAULT,
    val commitWhenSuccess: Boolean = true
) : FusionTaskParams {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MakeupTaskParams

        if (makeupSrcGuid != other.makeupSrcGuid) return false
        if (makeupTgtGuid != other.makeupTgtGuid) return false
        if (faceIndex != other.faceIndex) return false
        if (hairColor != other.hairColor) return false
        if (hairStyle != other.hairStyle) return false
        if (eyebrow != other.eyebrow) return false
        return true
    }

    /**
     * Hair values are compared by id rather than by instance, so any HairColor or HairStyle
     * carrying the NONE id counts as unset.
     */
    override fun isValid(): Boolean {
        // 有效条件：有发色或发型，或者(换妆目标 && FaceMatrix不为空) -- FaceMatrix是人脸在图片中的摆放信息
        return hairColor.id != HairColor.HAIR_COLOR_NONE.id || hairStyle.id != HairStyle.HAIR_STYLE_NONE.id
                || (makeupTgtGuid != null && faceMatrix != null)
    }

    /**
     * The key is the decimal text of hashCode, so equal params share a key; unequal params can
     * also collide when their hashes match.
     */
    override val uniqueKey: String get() {
        return hashCode().toString()
    }

    /**
     * Mixes the same six fields that equals checks, using factor 31, so objects that are equal
     * always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = makeupSrcGuid.hashCode()
        result = 31 * result + (makeupTgtGuid?.hashCode() ?: 0)
        result = 31 * result + faceIndex.hashCode()
        result = 31 * result + hairColor.hashCode()
        result = 31 * result + hairStyle.hashCode()
        result = 31 * result + eyebrow.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(makeupSrcGuid)
        out.writeParcelable(makeupSrcUri, flags)
        out.writeString(makeupTgtGuid)
        // Writes 0 for a null target, or 1 followed by its fields; the reader checks this flag
        // before calling ClipTarget.CREATOR.
        if (makeupTarget == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            makeupTarget.writeToParcel(out, flags)
        }
        out.writeParcelable(makeupFormula, flags)
        out.writeInt(faceIndex)
        if (faceMatrix == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            faceMatrix.writeToParcel(out, flags)
        }
        out.writeString(logMap)
        // writeFloatArray accepts a null array, and createFloatArray on the read side returns null
        // for it.
        out.writeFloatArray(landmarks)
        hairStyle.writeToParcel(out, flags)
        hairColor.writeToParcel(out, flags)
        eyebrow.writeToParcel(out, flags)
        eyelid.writeToParcel(out, flags)
        // Writes the Boolean as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if (commitWhenSuccess) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MakeupTaskParams> {
        override fun createFromParcel(parcel: Parcel): MakeupTaskParams {
            // Positional arguments are read in exactly the order writeToParcel wrote them, so a
            // field added on one side must be added at the same spot on the other.
            return MakeupTaskParams(
                parcel.readString(),
                parcel.readParcelable(MakeupTaskParams::class.java.classLoader),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else ClipTarget.CREATOR.createFromParcel(parcel) },
                parcel.readParcelable(MakeupTaskParams::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt().let { if (it == 0) null else MatrixInfo.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.createFloatArray(),
                HairStyle.CREATOR.createFromParcel(parcel),
                HairColor.CREATOR.createFromParcel(parcel),
                Eyebrow.CREATOR.createFromParcel(parcel),
                Eyelid.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MakeupTaskParams?> {
            return arrayOfNulls(size)
        }
    }
}
