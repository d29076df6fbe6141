/*
 * Plain holder with public mutable fields; nothing in the class checks or fills them.
 */
package com.belmevia.sdk.pub.billing.util;

/** What a store purchase hands to the server with an order. */
public class SCBillingReceipt {
	public String receipt;
	public String token;
	public String sku;
	public String orderid;
	public String serviceEmail;
	public String prvkey;
}
