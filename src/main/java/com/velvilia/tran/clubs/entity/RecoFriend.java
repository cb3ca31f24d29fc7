/*
 * Holds one recommended-friend record as eleven public string fields and lets Android pass it
 * between components through a Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.velvilia.tran.clubs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐朋友实体类
 */
public class RecoFriend implements Parcelable{
	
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
	
	/**
	 * Android finds this static field by name when it rebuilds a RecoFriend from a Parcel or needs
	 * an array of them.
	 */
	public static final Parcelable.Creator<RecoFriend> CREATOR = new Parcelable.Creator<RecoFriend>() {

		@Override
		public RecoFriend createFromParcel(Parcel source) {
			return new RecoFriend(source);
		}

		@Override
		public RecoFriend[] newArray(int size) {
			return new RecoFriend[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(utype);
		dest.writeString(username);
		dest.writeString(photo);
		dest.writeString(regtime);
		dest.writeString(citycode);
		dest.writeString(carbrand);
		dest.writeString(cityname);
		dest.writeString(realname);
		dest.writeString(summary);
		dest.writeString(url);
	}

	public RecoFriend() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Adding, dropping or reordering a
	 * field on only one side shifts every later value into the wrong field.
	 */
	public RecoFriend(Parcel in) {
		id = in.readString();
		utype = in.readString();
		username = in.readString();
		photo = in.readString();
		regtime = in.readString();
		citycode = in.readString();
		carbrand = in.readString();
		cityname = in.readString();
		realname = in.readString();
		summary = in.readString();
		url = in.readString();
	}

}
