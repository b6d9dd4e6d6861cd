/*
 * Parcelable.Creator used by WeekStarEntity.CREATOR; createFromParcel delegates to the protected
 * Parcel constructor, which this package-private class can call because it shares the package.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class ContributionWeekStarEntityCreator implements Parcelable.Creator<ContributionEntity.WeekStarEntity> {
	@Override
	public ContributionEntity.WeekStarEntity createFromParcel(Parcel source) {
		return new ContributionEntity.WeekStarEntity(source);
	}
	@Override
	public ContributionEntity.WeekStarEntity[] newArray(int size) {
		// Slots start null; callers fill them.
		return new ContributionEntity.WeekStarEntity[size];
	}
}
