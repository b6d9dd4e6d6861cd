package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Guard levels and discount text.
 */
public class GuardInfoEntity extends RalsavexBaseEntity{
	public List<GuardInfoEntity$LevelEntity> levels;
	@c(a = "discount_info")
	public String discountInfo;
}
