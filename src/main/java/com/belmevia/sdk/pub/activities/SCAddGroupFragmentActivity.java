package com.belmevia.sdk.pub.activities;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/** Creating a group: the SDK's screen, opened by SCStartControl. */
public class SCAddGroupFragmentActivity extends SCBaseFragmentActivity {
}
