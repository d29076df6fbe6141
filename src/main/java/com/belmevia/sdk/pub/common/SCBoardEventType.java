/*
 * isIncoming splits the four kinds by direction, counting MessageIn and CallIn as incoming.
 */
package com.belmevia.sdk.pub.common;

/** The kind of an entry of the board (message and call history). */
public enum SCBoardEventType {
	MessageIn,
	MessageOut,
	CallIn,
	CallOut;

	public boolean isIncoming() {
		return this == MessageIn || this == CallIn;
	}
}
