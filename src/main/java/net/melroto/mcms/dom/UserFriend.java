/*
 * One friend-list link held as a pair of user ids, with value equality, so two objects holding the
 * same pair are equal.
 */
package net.melroto.mcms.dom;

import java.io.Serializable;

/**
 * One row of the friend lists: user userId lists user friendId.
 */
public class UserFriend implements Serializable {

	private long userId;
	private long friendId;

	public UserFriend() {
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UserFriend)) {
			return false;
		}
		UserFriend other = (UserFriend) obj;
		return userId == other.userId && friendId == other.friendId;
	}

	public int hashCode() {
		// Example: userId 2 and friendId 5 give 2*31+5 = 67; the long result is cast down to int.
		return (int) (userId * 31 + friendId);
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getFriendId() {
		return friendId;
	}

	public void setFriendId(long friendId) {
		this.friendId = friendId;
	}
}
