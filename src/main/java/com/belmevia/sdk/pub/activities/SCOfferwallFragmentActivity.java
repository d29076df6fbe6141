package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** The offerwall: the SDK's screen, opened by SCStartControl. */
public class SCOfferwallFragmentActivity extends SCBaseFragmentActivity {
}
