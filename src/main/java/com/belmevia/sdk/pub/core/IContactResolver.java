/*
 * Lets the SDK ask how a user, group or number should be shown.
 */
package com.belmevia.sdk.pub.core;

public interface IContactResolver {
	/** The name to show for a friend, group or number; with useIdIfUnknown the id when there is no name. */
	String getDisplayNameByUserid(String userid, boolean useIdIfUnknown);
}
