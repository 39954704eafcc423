/*
 * Carries a user's profile. Gson fills its fields from the JSON keys named in @SerializedName, and
 * Parcelable lets the object be passed between Android components. A Parcel stores values by
 * position, not by name, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. CREATOR rebuilds instances through that constructor.
 */
package com.zenmerex.moxie.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellavo.zao.account.IUser;
import com.google.gson.annotations.SerializedName;

public class User implements IUser, Parcelable {


    @SerializedName("id")
    public String userId = "";

    @SerializedName("name")
    public String userName = "";

    @SerializedName("avatar")
    public String avatar = "";

    /**
     * Boxed, unlike isAuth, so it can be null; unboxing the result of getNeedInfo would then
     * throw, and the parcel code uses writeValue to keep the null.
     */
    @SerializedName("is_need_info")
    public Boolean isNeedInfo = false;

    @SerializedName("is_vip")
    public Boolean isVip = false;

    @SerializedName("person_desc")
    public String personDesc = "";

    @SerializedName("is_authentication")
    public boolean isAuth = false;

    @SerializedName("authentication_desc")
    public String authDesc = "";

    @SerializedName("is_following")
    public boolean isFollow = false;

    @SerializedName("fan_num")
    public int fanCount = 0;

    /**
     * Lets Gson build instances with the field defaults (empty strings, false, 0), which stay in
     * place when a JSON key is absent.
     */
    public User() {
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return userId;
    }


    public Boolean getNeedInfo() {
        return isNeedInfo;
    }

    public Boolean getVip() {
        return isVip;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public String getPersonDesc() {
        return personDesc;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public void setPersonDesc(String personDesc) {
        this.personDesc = personDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNeedInfo(Boolean needInfo) {
        isNeedInfo = needInfo;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public void setName(String name) {
        this.userName = name;
    }

    public User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        avatar = in.readString();
        // readValue restores the boxed Booleans, including null, matching the writeValue calls in
        // writeToParcel.
        isNeedInfo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        personDesc = in.readString();
        // Primitive booleans travel as ints: 1 means true, and any other value means false.
        isAuth = in.readInt() == 1;
        isFollow = in.readInt() == 1;
        fanCount = in.readInt();
        // authDesc comes last in the parcel even though it is declared earlier among the fields,
        // so keep it last in both methods.
        authDesc = in.readString();
    }

    /**
     * Required by Parcelable; newArray only allocates an array, with every slot null.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(avatar);
        parcel.writeValue(isNeedInfo);
        parcel.writeValue(isVip);
        parcel.writeString(personDesc);
        // For example, isAuth true is written as 1 and read back as true.
        parcel.writeInt(isAuth ? 1 : 0);
        parcel.writeInt(isFollow ? 1 : 0);
        parcel.writeInt(fanCount);
        parcel.writeString(authDesc);
    }
}
