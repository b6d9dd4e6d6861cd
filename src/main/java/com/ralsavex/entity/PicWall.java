package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Photo wall entries together with a notice text.
 */
public class PicWall extends RalsavexBaseEntity
{

    public String notice;
    @c(a = "list")
    public List<ListEntity> list;

    public static class ListEntity
    {
        @c(a = "id")
        public String id;
        @c(a = "sort")
        public String sort;
        @c(a = "addtime")
        public String addtime;
        @c(a = "name")
        public String name;
        @c(a = "url")
        public String url;
        @c(a = "type")
        public String type;
        @c(a = "photo")
        public String photo;
        @c(a = "status")
        public String status;
        @c(a = "updatetime")
        public String updatetime;
    }
}
