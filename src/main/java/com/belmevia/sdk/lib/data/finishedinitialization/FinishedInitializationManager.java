package com.belmevia.sdk.lib.data.finishedinitialization;

import com.belmevia.sdk.lib.data.core.DataProvider;

/** Told Boolean.TRUE when a login's initialisation has finished, which releases its wait. */
public class FinishedInitializationManager extends DataProvider<Boolean> {
}
