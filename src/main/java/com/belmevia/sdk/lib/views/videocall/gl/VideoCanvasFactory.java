/*
 * Lets GlVideoSlots get a new canvas for each slot it creates.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

/** Makes the canvas that shows a video slot's frames. */
public interface VideoCanvasFactory {
	GlVideoCanvas createCanvas();
}
