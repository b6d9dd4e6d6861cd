/*
 * Adds the livefollow and liveviewer strings to the base entity.
 */
package com.ralsavex.entity;

public class LivePushJsonTiming extends RalsavexBaseEntity {

    public String livefollow;
    public String liveviewer;
}
