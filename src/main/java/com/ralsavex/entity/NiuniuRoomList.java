/*
 * A Gson-filled room list that can also travel through an Android Parcel. The outer object writes
 * its room list with writeTypedList and reads it back through RoomEntity.CREATOR. Each RoomEntity
 * writes its ten fields in a fixed order, and its Parcel constructor reads them back in that same
 * order. The static CREATOR fields let the platform rebuild both types from a Parcel.
 */
package com.ralsavex.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuRoomList extends RalsavexBaseEntity implements Parcelable
{
    public NiuniuRoomList()
    {
        super();
    }

    protected NiuniuRoomList(Parcel in)
    {
        super();
        // createTypedArrayList mirrors writeTypedList: it rebuilds each element through
        // RoomEntity.CREATOR, and returns null when a null list was written.
        this.roomList = in.createTypedArrayList(RoomEntity.CREATOR);
    }

    /**
     * The platform finds this static CREATOR field to rebuild a NiuniuRoomList from a Parcel.
     */
    public static final Creator<NiuniuRoomList> CREATOR = new Creator<NiuniuRoomList>() {
        @Override
        public NiuniuRoomList createFromParcel(Parcel in) {
            return new NiuniuRoomList(in);
        }

        @Override
        public NiuniuRoomList[] newArray(int size) {
            return new NiuniuRoomList[size];
        }
    };

    @Override
    public int describeContents()
    {
        // 0 means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes only roomList; the Parcel constructor reads exactly this list and nothing else.
        dest.writeTypedList(roomList);
    }

    @SerializedName("list")
    public List<RoomEntity> roomList;

    public static class RoomEntity implements Parcelable
    {
        public String id;
        @SerializedName("showid")
        public String showId;
        /**
         * An int here, so the parcel code uses readInt and writeInt in the third slot.
         */
        @SerializedName("livestatus")
        public int liveStatus;
        @SerializedName("rtmp_down")
        public String rtmpDown;
        @SerializedName("live_time_text")
        public String liveTime;
        @SerializedName("singerNickname")
        public String singerNickname;
        @SerializedName("photo")
        public String cover;
        @SerializedName("familyName")
        public String familyName;
        @SerializedName("singerAvatar")
        public String singerAvatar;
        @SerializedName("intr")
        public String desp;

        public RoomEntity()
        {
            super();
        }

        /**
         * Reads must follow writeToParcel's order: id, showId, liveStatus, rtmpDown, liveTime,
         * singerNickname, cover, familyName, singerAvatar, desp. Moving one read would shift every
         * later field.
         */
        protected RoomEntity(Parcel in)
        {
            this.id = in.readString();
            this.showId = in.readString();
            this.liveStatus = in.readInt();
            this.rtmpDown = in.readString();
            this.liveTime = in.readString();
            this.singerNickname = in.readString();
            this.cover = in.readString();
            this.familyName = in.readString();
            this.singerAvatar = in.readString();
            this.desp = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each entry.
         */
        public static final Parcelable.Creator<RoomEntity> CREATOR = new Parcelable.Creator<RoomEntity>() {

            @Override
            public RoomEntity createFromParcel(Parcel in) {

                return new RoomEntity(in);
            }


            @Override
            public RoomEntity[] newArray(int size) {

                return new RoomEntity[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // This order is the wire format and must stay in step with the Parcel constructor; a
            // new field needs a matching write and read at the same position.
            dest.writeString(id);
            dest.writeString(showId);
            dest.writeInt(liveStatus);
            dest.writeString(rtmpDown);
            dest.writeString(liveTime);
            dest.writeString(singerNickname);
            dest.writeString(cover);
            dest.writeString(familyName);
            dest.writeString(singerAvatar);
            dest.writeString(desp);
        }
    }
}
