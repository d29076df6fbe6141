/*
 * Fetches the user's credit from the client API as XML, converts it to a credit object and
 * publishes it as a CreditsUpdateEvent. Callers go through enqueue, which hands each run to one
 * shared single-thread executor, so refreshes run one after another in submission order. While a
 * run is in progress the client's credit-refreshing flag is set. The finally block clears it on
 * every exit path, including the early return for unusable XML and any exception.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.lib.util.converter.CreditConverter;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RefreshUserCreditThread implements Runnable {
	
	// =========================================================================
	// Static
	// =========================================================================
	private static ExecutorService executor = Executors.newSingleThreadExecutor(); 
	
	public static void enqueue(C2CallClient pClient) {
		executor.execute(new RefreshUserCreditThread(pClient));
	}
	
	// =========================================================================
	// Members
	// =========================================================================
	private final C2CallClient client;
	// =========================================================================
	// Constructors
	// =========================================================================
	public RefreshUserCreditThread(C2CallClient pClient) {
		this.client = pClient;
	}

	// =========================================================================
	// Public
	// =========================================================================

	@Override
	public void run() {
		// Declared outside the try so that the catch block can still log the raw response after a
		// conversion failure.
		String xml = null;
		try {
			try{
				client.setCreditRefreshing(true);
				
				xml = client.getApi().getCredits();
				Ln.d("fc_eventlistener", "---- Credits: %s", xml);
				
				SCCredit credit = CreditConverter.fromXml(xml);
				if(credit == null || credit.getMoneyAmount() == null){
					Ln.d("error", "SipListener.refreshUserCredit() - credit is null.");
					return;
				}
				
				credit.getMoneyAmount().setScaleFactor(0.0001);
				// A zero balance gets the SDK's default currency unless that is null or None.
				// Other balances keep the currency parsed from the XML.
				if(credit.getMoneyAmount().getAmount() == 0){
					final SCCurrency currency = SCCoreFacade.instance().getDefaultCurrency();
					Ln.d("fc_eventlistener", "RefreshUserCreditThread.internalRun() - 0 credit, set default currency: %s", currency);
					if(currency != null && currency != SCCurrency.None){
						credit.setCurrency(currency);
					}
				}
				
		
				client.fireEvent(new CreditsUpdateEvent(credit));
			}catch(Exception e){
				e.printStackTrace();
				Ln.d("fc_tmp", "---- Bad CreditsXML: %s", xml);
			}
		}finally{
			if(client != null)
				client.setCreditRefreshing(false);
		}
		
	}

}
