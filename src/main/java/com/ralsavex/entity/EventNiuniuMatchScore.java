/*
 * Event object carrying only a flag for whether new data exists.
 */
package com.ralsavex.entity;

public class EventNiuniuMatchScore {
	public boolean hasNewData;
	public EventNiuniuMatchScore(boolean hasNewData){this.hasNewData = hasNewData;}
}
