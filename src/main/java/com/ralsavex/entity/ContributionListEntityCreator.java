/*
 * Parcelable.Creator used by ListEntity.CREATOR; createFromParcel delegates to the protected
 * Parcel constructor, which this package-private class can call because it shares the package.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ContributionListEntityCreator implements Parcelable.Creator<ContributionEntity.ListEntity> {
	@Override
	public ContributionEntity.ListEntity createFromParcel(Parcel source) {
		return new ContributionEntity.ListEntity(source);
	}

	@Override
	public ContributionEntity.ListEntity[] newArray(int size) {
		// Slots start null; callers fill them.
		return new ContributionEntity.ListEntity[size];
	}
}
