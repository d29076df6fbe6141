/*
 * Default advertising id provider; it adds no members to the interface.
 */
package com.belmevia.sdk.pub.core;

public class SCAdvertisingIdProvider implements IAdvertisingIdProvider {
}
