/*
 * A paged payment log: total and totalPages as strings, with rows mapped to rowsData. Each
 * RowsEntity is one payment record.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaylogEntity extends RalsavexBaseEntity
{

    public String total;
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("rows")
    public List<RowsEntity> rowsData;

    public static class RowsEntity
    {
        /**
         * Only id is numeric, a long; money, coin, status and the rest arrive as strings.
         */
        public long id;
        public String order_no;
        public String money;
        public String coin;
        public String status;
        public String status_text;
        public String method;
        public String method_text;
        public String tm;
        public String is_first;
        public String user_ip;
        public String client;
        public String fid;
        public String tid;
        public String trade_no;
    }
}
