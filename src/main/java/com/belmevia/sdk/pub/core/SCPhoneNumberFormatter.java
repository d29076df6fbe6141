/*
 * Default phone number formatter; it adds no members to the interface.
 */
package com.belmevia.sdk.pub.core;

public class SCPhoneNumberFormatter implements IPhoneNumberFormatter {
}
