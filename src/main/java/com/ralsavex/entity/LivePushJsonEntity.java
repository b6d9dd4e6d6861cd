/*
 * Adds five public string fields to the base entity, holding a live stream's name and addresses.
 */
package com.ralsavex.entity;

public class LivePushJsonEntity extends RalsavexBaseEntity {

    public String livename;
    public String liveurl;
    public String rtmp_up;
    public String rtmp_down;
    public String hls_down;
}
