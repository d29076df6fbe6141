/*
 * The contract for the running call's video. The UI hands the preview size in and reads the group
 * state, the source ids and the last captured frame.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.sdk.pub.util.Dimension;

import java.util.List;

/** The video of a running call: the own camera's frames, whether it is a group call, and its source ids. */
public interface IVideoSlave {
	void setPreviewDimen(Dimension dimension);

	boolean isGroup();

	/** The own video's source id (ssrc). */
	long getOwnSscr();

	/** The members of a group call; null in a call of two. */
	List<String> getGroupCallInfos();

	/** What sends the video (the call's RTP session); null once it ended. */
	Object getVideoMaster();

	RawFrame getLastCapturedFrame();

	void releaseLastCapturedFrame();
}
