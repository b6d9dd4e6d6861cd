package com.ralsavex.entity;

/**
 * One guard level with an integer price.
 */
public class GuardInfoEntity$LevelEntity {
	public String id;
	public String name;
	public int price;
	final GuardInfoEntity entity;
	public GuardInfoEntity$LevelEntity(GuardInfoEntity guardInfoEntity){
		entity = guardInfoEntity;
	}
}
