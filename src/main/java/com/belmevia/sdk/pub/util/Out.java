/*
 * A mutable box that a callback can write into, such as an anonymous listener setting a result
 * that the caller then reads.
 */
package com.belmevia.sdk.pub.util;

/** An output parameter. */
public class Out<T> {
	public T value;
}
