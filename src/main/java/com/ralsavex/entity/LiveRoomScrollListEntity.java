/*
 * Lists gift records, each linking a sending user (Fuser), a receiving user (Tuser), the gift and
 * a count held as a string. Fuser and Tuser have identical fields but are separate classes.
 */
package com.ralsavex.entity;

import java.util.ArrayList;

public class LiveRoomScrollListEntity extends RalsavexBaseEntity
{

    public ArrayList<List> list;

    /**
     * Here List names this record type and shadows java.util.List, so the field above is an
     * ArrayList of records.
     */
    public class List
    {
        public Fuser fuser;
        public Tuser tuser;
        public Gift gift;
        public String num;
    }

    public class Fuser
    {
        public String nickname;
        public String id;
        public String richlevel;
    }

    public class Tuser
    {
        public String nickname;
        public String id;
        public String richlevel;
    }

    public class Gift
    {
        public String showimg;
        public String id;
        public String type;
        public String name;
    }
}
