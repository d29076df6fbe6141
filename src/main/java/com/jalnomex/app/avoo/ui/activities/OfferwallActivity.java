/*
 * Gives the app's package an activity that adds nothing to SCOfferwallFragmentActivity.
 */
package com.jalnomex.app.avoo.ui.activities;

import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;

public class OfferwallActivity extends SCOfferwallFragmentActivity {
}
