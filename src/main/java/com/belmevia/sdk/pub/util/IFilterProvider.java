/*
 * A generic predicate that pairs an item with a filter value.
 */
package com.belmevia.sdk.pub.util;

/** Filters a list: whether an item D passes the filter K. */
public interface IFilterProvider<D, K> {
	boolean accept(D item, K filter);
}
