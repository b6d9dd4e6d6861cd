package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcel order is five strings, then sendFlowerCount, richLevel, singerLevel.
 */
public class ContributionEntity$UserEntity implements Parcelable {
	public String id;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("pic")
	public String avatarUrl;
	@SerializedName("sendflower_count")
	public int sendFlowerCount;
	public String consume;
	public String status;
	@SerializedName("richlevel")
	public int richLevel;
	@SerializedName("singerlevel")
	public int singerLevel;
	
	public ContributionEntity$UserEntity(){}
	/**
	 * Reads in the same order writeToParcel writes; changing either side breaks both.
	 */
	protected ContributionEntity$UserEntity(Parcel in) {
		id = in.readString();
		nickName = in.readString();
		avatarUrl = in.readString();
		consume = in.readString();
		status = in.readString();
		sendFlowerCount = in.readInt();
		richLevel = in.readInt();
		singerLevel = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings go first, ints last, differing from the field declaration order.
		dest.writeString(id);
		dest.writeString(nickName);
		dest.writeString(avatarUrl);
		dest.writeString(consume);
		dest.writeString(status);
		dest.writeInt(sendFlowerCount);
		dest.writeInt(richLevel);
		dest.writeInt(singerLevel);
	}

    public static final Creator<ContributionEntity$UserEntity> CREATOR = new ContributionUserEntityCreator();
}
