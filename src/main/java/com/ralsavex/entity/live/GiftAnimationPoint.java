package com.ralsavex.entity.live;

/**
 * One gift image of a gift animation: where it starts, ends, is now, and its alpha.
 */
public class GiftAnimationPoint {
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	public int currentX;
	public int currentY;
	public int currentAlphaValue;

	/**
	 * currentX, currentY and currentAlphaValue stay 0 until the animation sets them.
	 */
	public GiftAnimationPoint(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	/**
	 * A point standing still at (x, y).
	 */
	public GiftAnimationPoint(int x, int y) {
		this(x, y, x, y);
		// The delegated constructor leaves the current position at 0, so it is set here.
		this.currentX = x;
		this.currentY = y;
	}
}
