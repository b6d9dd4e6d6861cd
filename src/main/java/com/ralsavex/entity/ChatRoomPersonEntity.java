/*
 * Person keyed by id and name.
 */
package com.ralsavex.entity;

public class ChatRoomPersonEntity {
	public String personID;
	public String name;
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChatRoomPersonEntity) {
			ChatRoomPersonEntity person = (ChatRoomPersonEntity) o;
			if (this.personID.equals(person.personID)
					&& this.name.equals(person.name)) {
				return true;
			}
		}
		return false;
	}
}
