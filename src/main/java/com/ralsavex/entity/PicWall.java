/*
 * Holds a notice string and a list of picture entries. Each ListEntity field is annotated with its
 * own JSON name, so a field can be renamed in Java without changing the JSON key it reads.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicWall extends RalsavexBaseEntity
{

    /**
     * No annotation, so the JSON key must be exactly notice.
     */
    public String notice;
    @SerializedName("list")
    public List<ListEntity> list;

    public static class ListEntity
    {
        @SerializedName("id")
        public String id;
        @SerializedName("sort")
        public String sort;
        @SerializedName("addtime")
        public String addtime;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
        @SerializedName("type")
        public String type;
        @SerializedName("photo")
        public String photo;
        @SerializedName("status")
        public String status;
        @SerializedName("updatetime")
        public String updatetime;
    }
}
