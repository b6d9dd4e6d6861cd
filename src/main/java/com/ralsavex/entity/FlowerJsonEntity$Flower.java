package com.ralsavex.entity;

/**
 * Max and newday are ints; other counters and times are strings.
 */
public class FlowerJsonEntity$Flower {
	public int flower_max;
	public int flower_newday;
	public String flower_send;
	public String flower_send_time;
	public String flower_left;
	public String flower_left_time;
	
	final FlowerJsonEntity entity;
	public FlowerJsonEntity$Flower(FlowerJsonEntity flowerJsonEntity){
		entity = flowerJsonEntity;
	}
}
