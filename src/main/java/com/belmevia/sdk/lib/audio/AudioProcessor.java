/*
 * Pluggable audio stage that AudioCapture starts and stops in place of its recorder, and that
 * JavaCapture polls once per frame.
 */
package com.belmevia.sdk.lib.audio;

import com.belmevia.sdk.pub.util.Out;

public interface AudioProcessor {
	public void start();
	public void stop();
	public void write(short[] data, int length);
	public int process(short[] data1, short[] data1_proc, short[] data2_proc, Out<Boolean> hasProcessed);
}
