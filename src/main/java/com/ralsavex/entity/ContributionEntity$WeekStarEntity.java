package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcel order is id, name, price, imgUrl, rank.
 */
public class ContributionEntity$WeekStarEntity implements Parcelable {
	public String id;
	public String name;
	public int price;
	@SerializedName("showimg")
	public String imgUrl;
	public int[] rank;
	
	public ContributionEntity$WeekStarEntity(){}
	protected ContributionEntity$WeekStarEntity(Parcel in) {
		id = in.readString();
		name = in.readString();
		price = in.readInt();
		imgUrl = in.readString();
		// Recreates the array, returning null when a null array was written.
		rank = in.createIntArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(price);
		dest.writeString(imgUrl);
		dest.writeIntArray(rank);
	}

	public static final Creator<ContributionEntity$WeekStarEntity> CREATOR = new ContributionWeekStarEntityCreator();
}
