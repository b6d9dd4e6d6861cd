/*
 * Parcelable.Creator used by UserEntity.CREATOR; createFromParcel delegates to the protected
 * Parcel constructor, which this package-private class can call because it shares the package.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ContributionUserEntityCreator implements Parcelable.Creator<ContributionEntity.UserEntity> {
	@Override
	public ContributionEntity.UserEntity createFromParcel(Parcel source) {
		return new ContributionEntity.UserEntity(source);
	}

	@Override
	public ContributionEntity.UserEntity[] newArray(int size) {
		// Slots start null; callers fill them.
		return new ContributionEntity.UserEntity[size];
	}
}
