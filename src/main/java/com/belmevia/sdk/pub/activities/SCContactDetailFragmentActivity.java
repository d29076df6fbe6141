package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** A contact's details: the SDK's screen, opened by SCStartControl. */
public class SCContactDetailFragmentActivity extends SCBaseFragmentActivity {
}
