package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One consumption record; tm maps to consumeData.
 */
public class ConsumerLogEntity$RowsEntity {
    @SerializedName("consume")
    public String consume;
    @SerializedName("tm")
    public String consumeData;
    @SerializedName("gname")
    public String productName;
    @SerializedName("num")
    public String num;
	final ConsumerLogEntity entity;
	public ConsumerLogEntity$RowsEntity(ConsumerLogEntity consumerLogEntity){
		entity = consumerLogEntity;
	}
}
