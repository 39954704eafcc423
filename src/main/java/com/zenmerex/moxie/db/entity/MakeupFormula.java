/*
 * Holds makeup formula data in two shapes. MakeupFormula is a plain object with an id, cover
 * string, type and two Long references, set together by its full constructor. The nested Entity is
 * mapped by Gson through its SerializedName fields and passed through Android Parcels.
 * writeToParcel and Entity(Parcel) must use the same field order, and Entity equality depends only
 * on the formula id.
 */
package com.zenmerex.moxie.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.db.gen.MakeupFormulaCreator;

import com.google.gson.annotations.SerializedName;
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams;

public class MakeupFormula {
    public Long makeupFormulaId;

    public String makeupFormulaCover;

    public int makeupType;

    public Long coverId;

    public Long paramsId;

    public Long getCoverId() {
        return coverId;
    }

    public Long getParamsId() {
        return paramsId;
    }

    public MakeupFormula(Long makeupFormulaId, String makeupFormulaCover,
            int makeupType, Long coverId, Long paramsId) {
        this.makeupFormulaId = makeupFormulaId;
        this.makeupFormulaCover = makeupFormulaCover;
        this.makeupType = makeupType;
        this.coverId = coverId;
        this.paramsId = paramsId;
    }

    public MakeupFormula() {
    }


    /**
     * The Gson names equal the field names, so JSON keys relatedParams, makeupFormulaId and
     * makeupFormulaCover fill these fields directly.
     */
    public static class Entity implements Parcelable {

        @SerializedName("relatedParams")
        public MakeupRelatedParams relatedParams;
        /**
         * The id starts at -1 for entities built with the no-argument or two-argument constructor.
         * The Parcel constructor replaces it and can set it to null.
         */
        @SerializedName("makeupFormulaId")
        public Long makeupFormulaId = -1L;

        @SerializedName("makeupFormulaCover")
        public String makeupFormulaCover;

        /**
         * The Parcelable contract requires this CREATOR; here it is supplied by
         * MakeupFormulaCreator.
         */
        public static final Creator<Entity> CREATOR = new MakeupFormulaCreator();

        public Entity(Parcel in) {
            // Reads in exactly the order writeToParcel writes: a presence byte, the long only when
            // that byte is nonzero, then relatedParams, then the cover string. Example: an id of
            // 42 arrives as byte 1 followed by 42, and a null id as byte 0 alone.
            if (in.readByte() == 0) {
                makeupFormulaId = null;
            } else {
                makeupFormulaId = in.readLong();
            }
            relatedParams = in.readParcelable(MakeupRelatedParams.class.getClassLoader());
            makeupFormulaCover = in.readString();
        }

        public Entity(){

        }

        public Entity(MakeupRelatedParams relatedParams, String makeupFormulaCover) {
            this.relatedParams = relatedParams;
            this.makeupFormulaCover = makeupFormulaCover;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel long cannot hold null, so a leading 0 or 1 byte records whether an id
            // follows. Swapping these writes would desynchronize the reading constructor.
            if (makeupFormulaId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(makeupFormulaId);
            }
            dest.writeParcelable(relatedParams, flags);
            dest.writeString(makeupFormulaCover);
        }

        @Override
        public boolean equals(Object o) {
            // Only makeupFormulaId is compared. Two entities with the same id but different covers
            // or params are equal, and so are two entities whose ids are both null.
            if (this == o) return true; if (!(o instanceof Entity)) return false; Entity entity = (Entity) o; return java.util.Objects.equals(getMakeupFormulaId(), entity.getMakeupFormulaId());
        }

        @Override
        public int hashCode() {
            // The hash uses the same single field as equals, so equal entities share a hash code
            // in hash-based collections.
            return java.util.Objects.hash(getMakeupFormulaId());
        }

        public String getMakeupFormulaCover() {
            return makeupFormulaCover;
        }

        public Long getMakeupFormulaId() {
            return makeupFormulaId;
        }

        public MakeupRelatedParams getRelatedParams() {
            return relatedParams;
        }

        public void setMakeupFormulaCover(String makeupFormulaCover) {
            this.makeupFormulaCover = makeupFormulaCover;
        }

        public void setMakeupFormulaId(Long makeupFormulaId) {
            this.makeupFormulaId = makeupFormulaId;
        }

        public void setRelatedParams(MakeupRelatedParams relatedParams) {
            this.relatedParams = relatedParams;
        }
    }
}
