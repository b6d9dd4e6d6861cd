package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel order is uid, score, user; reader and writer must match exactly.
 */
public class ContributionEntity$ListEntity implements Parcelable {
	public ContributionEntity$UserEntity user;
	public String score;
	public String uid;
	
	public ContributionEntity$ListEntity(){}
	protected ContributionEntity$ListEntity(Parcel in) {
		uid = in.readString();
		score = in.readString();
		// The user's class loader is needed to rebuild the nested Parcelable.
		user = in.readParcelable(ContributionEntity$UserEntity.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(score);
		dest.writeParcelable(user, 0);
	}

    public static final Creator<ContributionEntity$ListEntity> CREATOR = new ContributionListEntityCreator();
}
