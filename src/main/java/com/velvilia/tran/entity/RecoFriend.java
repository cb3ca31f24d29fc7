/*
 * Carries one profile of eleven public string fields between Android components by Parcel:
 * writeToParcel writes them in a fixed order, the Parcel constructor reads them back in that same
 * order, and CREATOR rebuilds objects for the platform.
 */
package com.velvilia.tran.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecoFriend implements Parcelable {
    /**
     * Android looks up this static CREATOR by name when unparceling; newArray returns a
     * null-filled array of the requested size.
     */
    public static final Creator<RecoFriend> CREATOR = new Creator<RecoFriend>() {
        @Override
        public RecoFriend createFromParcel(final Parcel in) {
            return new RecoFriend(in);
        }

        @Override
        public RecoFriend[] newArray(final int size) {
            return new RecoFriend[size];
        }
    };
    public String id;
    public String utype;
    public String username;
    public String photo;
    public String regtime;
    public String citycode;
    public String carbrand;
    public String cityname;
    public String realname;
    public String summary;
    public String url;

    public RecoFriend() {
    }

    /**
     * Must mirror writeToParcel field for field; reordering or adding a field on one side only
     * shifts each later value into the wrong field.
     */
    public RecoFriend(final Parcel in) {
        this.id = in.readString();
        this.utype = in.readString();
        this.username = in.readString();
        this.photo = in.readString();
        this.regtime = in.readString();
        this.citycode = in.readString();
        this.carbrand = in.readString();
        this.cityname = in.readString();
        this.realname = in.readString();
        this.summary = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors, which fits since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int i) {
        out.writeString(this.id);
        out.writeString(this.utype);
        out.writeString(this.username);
        out.writeString(this.photo);
        out.writeString(this.regtime);
        out.writeString(this.citycode);
        out.writeString(this.carbrand);
        out.writeString(this.cityname);
        out.writeString(this.realname);
        out.writeString(this.summary);
        out.writeString(this.url);
    }
}
