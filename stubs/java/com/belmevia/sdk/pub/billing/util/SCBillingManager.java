/*
 * Plain stand-in for the SDK's app-store billing wrapper (the billing service is not rebuilt here):
 * nothing is ever paid. A payment answers a failed purchase, no result is the store's and no purchase
 * is left open.
 */
package com.belmevia.sdk.pub.billing.util;

import android.app.Activity;
import android.content.Intent;

import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class SCBillingManager {
	private static final SCBillingManager __instance = new SCBillingManager();

	public static SCBillingManager instance() {
		return __instance;
	}

	/** No activity result belongs to the store. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The purchase fails: unpaid. */
	public void doPayment(Activity activity, String sku, int amount) {
		SCCoreFacade.instance().postEvent(new SCPurchaseEvent(false), false);
	}

	public void finishOpenPurchases() {
	}
}
