package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.ArrayList;

/**
 * Four ranking lists; any may be null when the key is absent.
 */
public class ContributionEntity extends RalsavexBaseEntity {
    @c(a = "weekstar_list")
    public ArrayList<ContributionEntity$WeekStarEntity> weekStarList;
    @c(a = "month_list")
    public ArrayList<ContributionEntity$ListEntity> monthList;
    @c(a = "all_list")
    public ArrayList<ContributionEntity$ListEntity> allList;
    @c(a = "live_list")
    public ArrayList<ContributionEntity$ListEntity> liveList;
}
