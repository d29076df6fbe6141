package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** A group's details: the SDK's screen, opened by SCStartControl. */
public class SCGroupDetailFragmentActivity extends SCBaseFragmentActivity {
}
