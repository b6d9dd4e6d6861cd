/*
 * Describes a room's audience as a total count and three lists (admins, guards and viewers). All
 * three lists share one nested AudienceEntity shape. Each entry carries profile strings, int
 * level-progress and guard fields, and a NewIcoEntity with badge flags and optional family and
 * club data. All nested classes are static, so they can be built without an enclosing instance.
 */
package com.ralsavex.entity;

import java.util.List;

public class LiveRoomAudience extends RalsavexBaseEntity {

    /**
     * An int total that is kept apart from the lists, so it need not equal the sum of their sizes.
     */
    public int count;
    public List<AudienceEntity> admins;
    public List<AudienceEntity> guards;
    public List<AudienceEntity> viewers;

    public static class AudienceEntity {

        public String id;
        public String nickname;
        public String avatar;
        public String vip;
        public String richlevel;
        public String singerlevel;
        public String fid;
        public String fbadge;
        public String fbadgename;
        public String ushowid;
        public String frole;
        /**
         * Guard and level-progress values are ints, while the levels themselves above are strings.
         */
        public int guardlvl;
        public int guard_remaining;
        public int singerratio;
        public int richratio;
        public int singerleft;
        public int richleft;
        public String mountid;
        public String show_mount_effect;
        public String gm;
        public String user_badges;
        /**
         * Nested badge data; it can be null when not filled in.
         */
        public NewIcoEntity new_ico;
        public int isOnline;
        public int isAdmin;
        public int sortidx;
        public String viewtime;

        public static class NewIcoEntity {

            public String gm;
            public String isAnchor;
            public String richlevel;
            public String singerlevel;
            public String vip;
            public int mount;
            public FamilyEntity family;
            public ClubEntity club;

            public static class FamilyEntity {

                public String name;
                public String id;
                public String level;
            }

            /**
             * Holds name, id and level as ints, while FamilyEntity stores the same three as
             * strings.
             */
            public static class ClubEntity {

                public int name;
                public int id;
                public int level;
            }
        }
    }
}
