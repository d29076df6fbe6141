/*
 * Names the features a backend may license; refresh() matches these names exactly.
 */
package com.belmevia.sdk.core.management.affiliate.data;

/** A feature an affiliate app may be licensed for. */
public enum AppUse {
	USE_VOIPCALL
}
