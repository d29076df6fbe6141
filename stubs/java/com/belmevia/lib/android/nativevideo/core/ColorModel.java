/*
 * Stand-in for the native video library's colour models (not loaded here).
 */
package com.belmevia.lib.android.nativevideo.core;

public enum ColorModel {
	YV12
}
