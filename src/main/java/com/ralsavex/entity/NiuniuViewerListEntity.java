/*
 * Adds an int count and maps viewers to viewerList. Each ViewerEntity renames nickname and avatar
 * and keeps richlevel as an int.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuViewerListEntity extends RalsavexBaseEntity
{
    public int count;
    @SerializedName("viewers")
    public List<ViewerEntity> viewerList;

    public static class ViewerEntity
    {
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("avatar")
        public String avatarUrl;
        @SerializedName("richlevel")
        public int richLevel;
    }
}
