/*
 * The two ways a screen can be opened, passed to each start control method.
 */
package com.belmevia.sdk.pub.core;

/** How a screen is opened: as an activity of its own, or as the start control decides. */
public enum StartType {
	Activity,
	Auto
}
