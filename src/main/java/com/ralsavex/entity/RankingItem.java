/*
 * Holds a list of user rows, each with profile strings, levels, live status, two show ids and a
 * value string. UserEntity is an inner class, not static.
 */
package com.ralsavex.entity;

import java.util.List;

public class RankingItem extends RalsavexBaseEntity{


    public List<UserEntity> list;

    public class UserEntity{

        public String id;
        public String nickname;
        public String avatar;
        public String singerlevel;
        public String richlevel;
        public String livestatus;
        public String rshowid;
        public String ushowid;
        public String value;
    }
}
