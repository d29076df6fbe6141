/*
 * Plays tone events on a native RTP context from its own thread. run() plays the initial tone for
 * toneDuration milliseconds, then plays tones queued by enqueueTone until the queue is empty,
 * after which isRunning() reports false.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.belmevia.lib.android.nativertp.core.NativeRtpContext;

import java.util.LinkedList;

public class ToneEventPlayer implements Runnable {

	protected NativeRtpContext 		rtpContext;
	protected int 					toneId;
	protected long					toneDuration;
	/**
	 * Volatile so other threads see false once run() ends.
	 */
	protected volatile boolean		running = true;
	protected LinkedList<Integer> 	pendingTones;
	
	public ToneEventPlayer(NativeRtpContext rtpContext, int toneId, long toneDuration) {
		this.rtpContext = rtpContext;
		this.toneId = toneId;
		this.toneDuration = toneDuration;
		this.pendingTones = new LinkedList<Integer>();
	}
	
	
	public void enqueueTone(int toneId){
		synchronized (pendingTones) {
			this.pendingTones.addLast(toneId);
		}
	}
	
	@Override
	public void run() {
		boolean timeToContinue = false;
		
		do{			
			rtpContext.startToneEvent(this.toneId);
			try {
				// An interrupt only cuts the current tone short; the stop and queue check still
				// follow.
				Thread.sleep(this.toneDuration);
			} catch (InterruptedException e) {
			} 
			rtpContext.stopToneEvent();
			
			// The queue is checked under the enqueueTone lock. A tone queued after it is found
			// empty is not played by this run.
			synchronized (pendingTones) {
				if(!pendingTones.isEmpty()){
					this.toneId = pendingTones.removeFirst();
					timeToContinue = true;
				} else {
					timeToContinue = false;
				}
				
			}
		} while(timeToContinue);
		
		this.running = false;
	}

	
	public boolean isRunning(){
		return running;
	}
}
