package com.ralsavex.entity;

/**
 * VIP month counts offered in the mall.
 */
public class VipEnumEntity extends RalsavexBaseEntity {
	/**
	 * Read from a JSON array of numbers. It stays null when the answer lacks it.
	 */
	public int[] numEnum;
}
