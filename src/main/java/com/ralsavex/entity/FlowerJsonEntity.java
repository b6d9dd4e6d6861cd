/*
 * Model holding a Flower record: flower_max and flower_newday are ints, the other four fields
 * strings.
 */
package com.ralsavex.entity;

public class FlowerJsonEntity extends RalsavexBaseEntity {
	public Flower flower;

	public static class Flower {
		public int flower_max;
		public int flower_newday;
		public String flower_send;
		public String flower_send_time;
		public String flower_left;
		public String flower_left_time;

		/**
		 * Back-reference to the owning model, set by the only constructor.
		 */
		final FlowerJsonEntity entity;
		public Flower(FlowerJsonEntity flowerJsonEntity){
			entity = flowerJsonEntity;
		}
	}
}
