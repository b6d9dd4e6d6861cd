/*
 * Gson model of a paged consumption log; rows become RowsEntity items holding the consume, tm,
 * gname and num values as strings under clearer field names.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsumerLogEntity  extends RalsavexBaseEntity{
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("rows")
    public List<RowsEntity> rowsData;
    @SerializedName("total")
    public String totalCount;

    public static class RowsEntity {
        @SerializedName("consume")
        public String consume;
        @SerializedName("tm")
        public String consumeData;
        @SerializedName("gname")
        public String productName;
        @SerializedName("num")
        public String num;
    	/**
    	 * Back-reference to the owning log, fixed when the constructor runs.
    	 */
    	final ConsumerLogEntity entity;
    	public RowsEntity(ConsumerLogEntity consumerLogEntity){
    		entity = consumerLogEntity;
    	}
    }
}
