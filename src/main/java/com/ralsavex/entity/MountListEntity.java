package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

public class MountListEntity extends RalsavexBaseEntity
{

    @c(a = "list")
    public List<MountEntity> mountList;

    public class MountEntity
    {
        /**
         * The field is spelled moundId; the JSON key is id.
         */
        @c(a = "id")
        public String moundId;
        @c(a = "name")
        public String mountName;
        @c(a = "img")
        public String mountImg;
        @c(a = "price")
        public int mountPrice;
        @c(a = "description")
        public String mountDesp;
        @c(a = "lvllimit")
        public int levelLimit;
    }
}
