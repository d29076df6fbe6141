/*
 * Stand-in for the SIP stack's callback interface (not served): what SipHandler reports.
 */
package com.actai.sip;

import java.util.LinkedList;
import java.util.Properties;

public interface SipListener {
	void ring(SipHandler handler, String id, SipHandler.Line line, String from, String to);

	void statusMessage(SipHandler handler, String message);

	void hungUp(SipHandler handler, SipHandler.Line line, boolean incoming);

	void connected(SipHandler handler, SipHandler.Line line, boolean isGroupCallFull);

	void connectionFailed(SipHandler handler, SipHandler.Line line, int code);

	void ringing(SipHandler handler);

	void presence(LinkedList<String> onlineUsers);

	void notifyStatusChange(int reason, Properties details);

	void readreport(String postId, int msgStatus);

	void typing(String userid);

	void messageResponse(SipHandler handler, String postid, int errorcode, String reason);

	void message(SipHandler handler, String from, String nickFrom, String senderName, String nickPartner, String body,
			String postid, String partner, String id, String pushType);

	void groupCall(String callerParty, String callId, LinkedList<String> members, boolean isVideo);

	void onEvent(int event, String message);

	void onSCEvent(String evt, String from, String payload);
}
