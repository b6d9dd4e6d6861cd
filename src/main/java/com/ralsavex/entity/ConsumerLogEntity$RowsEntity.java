package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * One consumption record; tm maps to consumeData.
 */
public class ConsumerLogEntity$RowsEntity {
    @c(a = "consume")
    public String consume;
    @c(a = "tm")
    public String consumeData;
    @c(a = "gname")
    public String productName;
    @c(a = "num")
    public String num;
	final ConsumerLogEntity entity;
	public ConsumerLogEntity$RowsEntity(ConsumerLogEntity consumerLogEntity){
		entity = consumerLogEntity;
	}
}
