package com.ralsavex.entity;

/**
 * User-centre answer; callers only see it as a RalsavexBaseEntity.
 */
public class UserCenterJsonEntity extends RalsavexBaseEntity {
}
