package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Four ranking lists; any may be null when the key is absent.
 */
public class ContributionEntity extends RalsavexBaseEntity {
    @SerializedName("weekstar_list")
    public ArrayList<ContributionEntity$WeekStarEntity> weekStarList;
    @SerializedName("month_list")
    public ArrayList<ContributionEntity$ListEntity> monthList;
    @SerializedName("all_list")
    public ArrayList<ContributionEntity$ListEntity> allList;
    @SerializedName("live_list")
    public ArrayList<ContributionEntity$ListEntity> liveList;
}
