package com.ralsavex.entity;

/**
 * Answer to sending a flower, with the flowers left.
 */
public class SendFlowerResultJsonEntity extends RalsavexBaseEntity {
	/**
	 * Kept as the string the server sends. Parse it before doing any arithmetic.
	 */
	public String flower_left;
}
