/*
 * Stand-in for Google Maps v1 (not served): something a MapView shows over its map.
 */
package com.google.android.maps;

/**
 * This class is empty in this stub. The Maps v1 Overlay has draw and tap callbacks that a MapView
 * calls.
 */
public abstract class Overlay {
}
