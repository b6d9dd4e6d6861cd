package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * Base for responses; every subclass inherits the status and info strings.
 */
public class RalsavexBaseEntity {
	@c(a = "status")
	public String status;
	@c(a = "info")
	public String info;
}
