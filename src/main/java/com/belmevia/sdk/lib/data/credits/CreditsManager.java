package com.belmevia.sdk.lib.data.credits;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCCredit;

/** The user's credit, as the backend last reported it. */
public class CreditsManager extends DataProvider<SCCredit> {
}
