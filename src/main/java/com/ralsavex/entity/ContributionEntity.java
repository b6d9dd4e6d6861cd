/*
 * Gson model of four ranking lists (week star, month, all, live) whose element types also
 * implement Parcelable so they can be passed through Android parcels. Each element writes its
 * fields in a fixed order in writeToParcel and reads them back in the same order in its protected
 * Parcel constructor; the static CREATOR delegates to a separate creator class that calls that
 * constructor. ListEntity nests a UserEntity, which it writes as a parcelable.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContributionEntity extends RalsavexBaseEntity {
    @SerializedName("weekstar_list")
    public ArrayList<WeekStarEntity> weekStarList;
    @SerializedName("month_list")
    public ArrayList<ListEntity> monthList;
    @SerializedName("all_list")
    public ArrayList<ListEntity> allList;
    @SerializedName("live_list")
    public ArrayList<ListEntity> liveList;

    public static class ListEntity implements Parcelable {
    	public UserEntity user;
    	public String score;
    	public String uid;

    	public ListEntity(){}
    	/**
    	 * Reads in the order writeToParcel wrote: uid, score, then user; reordering either side
    	 * shifts every later value.
    	 */
    	protected ListEntity(Parcel in) {
    		uid = in.readString();
    		score = in.readString();
    		// Uses UserEntity's class loader so the nested parcelable can be resolved; yields null
    		// if null was written.
    		user = in.readParcelable(UserEntity.class.getClassLoader());
    	}

    	@Override
    	public int describeContents() {
    		return 0;
    	}

    	@Override
    	public void writeToParcel(Parcel dest, int flags) {
    		dest.writeString(uid);
    		dest.writeString(score);
    		// Flags 0 passes no special write flags to the nested user.
    		dest.writeParcelable(user, 0);
    	}

        /**
         * Android looks up this exact static field name to rebuild instances.
         */
        public static final Creator<ListEntity> CREATOR = new ContributionListEntityCreator();
    }

    public static class UserEntity implements Parcelable {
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

    	public UserEntity(){}
    	/**
    	 * Strings first, then ints, matching writeToParcel; sendFlowerCount comes after status
    	 * here although it is declared before consume.
    	 */
    	protected UserEntity(Parcel in) {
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
    		dest.writeString(id);
    		dest.writeString(nickName);
    		dest.writeString(avatarUrl);
    		dest.writeString(consume);
    		dest.writeString(status);
    		dest.writeInt(sendFlowerCount);
    		dest.writeInt(richLevel);
    		dest.writeInt(singerLevel);
    	}

        public static final Creator<UserEntity> CREATOR = new ContributionUserEntityCreator();
    }

    public static class WeekStarEntity implements Parcelable {
    	public String id;
    	public String name;
    	public int price;
    	@SerializedName("showimg")
    	public String imgUrl;
    	public int[] rank;

    	public WeekStarEntity(){}
    	protected WeekStarEntity(Parcel in) {
    		id = in.readString();
    		name = in.readString();
    		price = in.readInt();
    		imgUrl = in.readString();
    		// createIntArray returns null when a null array was written, since writeIntArray then
    		// records length -1.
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

    	public static final Creator<WeekStarEntity> CREATOR = new ContributionWeekStarEntityCreator();
    }
}
