/*
 * Holds a gift catalogue as groups. list holds Data groups with an id, title and sort index, and
 * each group has its own list of gift entries of the nested List type. All gift attributes,
 * including price and limits, are strings that callers must parse.
 */
package com.ralsavex.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRoomGiftJsonEntity extends RalsavexBaseEntity {

    public ArrayList<Data> list;

    /**
     * Data and List are inner, non-static classes, so creating one directly needs an enclosing
     * LiveRoomGiftJsonEntity instance.
     */
    public class Data {
        public int id;
        public String title;
        public String sortidx;
        public ArrayList<List> list;
    }

    /**
     * Inside this class the name List refers to this gift entry and shadows java.util.List; only
     * this entry implements Serializable.
     */
    public class List implements Serializable {
        public String id;
        public String name;
        public String sortidx;
        public String ratio;
        public String status;
        public String type;
        public String price;
        public String showtype;
        public String showclass;
        public String showimg;
        public String showswf;
        public String showmov;
        public String weekstar;
        public String richlevellimit;
        public String viplimit;
        public String guardlimit;
        public String expire_at;
        public String is_event;
        public String create_at;
        public String intro;

        /**
         * Selection state, false until a caller sets it; the incoming string fields do not carry
         * it.
         */
        public boolean isSelected = false;
    }
}
