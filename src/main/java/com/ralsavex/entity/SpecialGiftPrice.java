package com.ralsavex.entity;

/**
 * Prices of a broadcast and of a fly word, in coins.
 */
public class SpecialGiftPrice extends RalsavexBaseEntity {
	/**
	 * Both prices stay 0 when the answer lacks them.
	 */
	public int broadcastPrice;
	public int flyPrice;
}
