package com.ralsavex.entity;

/**
 * Wraps the flower counters under the "flower" key.
 */
public class FlowerJsonEntity extends RalsavexBaseEntity {
	public FlowerJsonEntity$Flower flower;
}
