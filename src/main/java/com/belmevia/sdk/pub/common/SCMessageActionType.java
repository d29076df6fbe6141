/*
 * Each constant carries a fixed int code, and both create methods map a code or a name back to its
 * constant, falling back to None.
 */
package com.belmevia.sdk.pub.common;

/** The action a message asks for: none, or start a call (GCStartCall: a group call started). */
public enum SCMessageActionType {
	None(0),
	StartCall(1),
	GCStartCall(2);

	private final int value;

	SCMessageActionType(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/** None for an unknown value. */
	public static SCMessageActionType create(int value) {
		for (SCMessageActionType t : values()) {
			if (t.value == value)
				return t;
		}
		return None;
	}

	/** The type of that name; None for null or an unknown name. */
	public static SCMessageActionType create(String name) {
		for (SCMessageActionType t : values()) {
			// Case-sensitive match on the constant's name; null never matches, because name() is
			// never null.
			if (t.name().equals(name))
				return t;
		}
		return None;
	}
}
