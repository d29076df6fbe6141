/*
 * Holds one shared record of the last payment's amount and currency. Every access is synchronized
 * on the instance.
 */
package com.jalnomex.app.avoo.core;

import com.belmevia.sdk.pub.common.SCCurrency;

/**
 * Keeps the amount and currency of the card payment that was started last, for the result
 * handler that adds the credit when the payment screen returns.
 */
public class BraintreeHandler {
    private static final BraintreeHandler __instance = new BraintreeHandler();

    /**
     * The amount is 0 and the currency null until setData is first called.
     */
    private int _lastAmount;
    private SCCurrency _lastCurrency;

    public static BraintreeHandler instance() {
        return __instance;
    }

    /**
     * Sets both fields under one lock, so neither field changes without the other in this call.
     */
    public synchronized void setData(int amount, SCCurrency currency) {
        _lastAmount = amount;
        _lastCurrency = currency;
    }

    public synchronized int getLastAmount() {
        return _lastAmount;
    }

    public synchronized SCCurrency getLastCurrency() {
        return _lastCurrency;
    }
}
