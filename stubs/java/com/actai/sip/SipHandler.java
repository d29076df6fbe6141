/*
 * Stand-in for the SIP stack's user agent (not served), on the served JAIN-SIP over UDP. Every
 * request goes to the SIP server (the stack's outbound proxy). REGISTER carries X-Version and
 * X-Offline-Status; its 2xx reply may list the online users, one per line (text/plain). Calls are
 * INVITE/BYE/CANCEL per Line with an SDP offer from getCodecs() (and a VP8 video line for a video
 * call, on the port after the audio's, as there is no RTCP; no video is carried). A text is a text/plain MESSAGE
 * whose X-PostId header names it; the server adds X-Id, X-PushType and, for a group, X-Partner,
 * X-NickPartner and X-SenderName. An application/x-presence MESSAGE lists the online users, one per
 * line. Read reports, typing, events and group-call notices are MESSAGEs with an
 * application/x-www-form-urlencoded body whose "type" field says which.
 */
package com.actai.sip;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;
import com.actai.rtpv2.RTPSessionListener;
import com.actai.sip.audio.Capture;
import com.actai.sip.audio.Play;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sdp.MediaDescription;
import javax.sdp.SdpFactory;
import javax.sdp.SessionDescription;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.ExtensionHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

public abstract class SipHandler {
	public static final int DEFAULT_SIP_PORT = 5060;
	public static final int DEFAULT_PORTMAPPER_PORT = 3478;
	public static final String MESSAGE_CONTENT_TYPE = "x-www-form-urlencoded";

	protected SipAddressManager addressManager;
	protected List<Line> lines = new LinkedList<Line>();
	protected SipStack sipStack;
	protected SipProvider sipProvider;
	protected HeaderFactory headerFactory;
	protected String maxReceiveRes;

	private AddressFactory addressFactory;
	private MessageFactory messageFactory;
	private SipListener listener;
	private final String server;
	private final int serverPort;
	private final String username;
	private final String displayName;
	private final String domain;
	private final String portmapper;
	private final int portmapperPort;
	private long cseq;
	private String registerCallId;
	private int hasVideo;
	private volatile boolean online;

	/**
	 * callServerIp is "host" or "host:port" of the SIP server; the port mapper is on the same host.
	 */
	public SipHandler(String callServerIp, String fromNumber, int cliSeqNo, String fromName, String fromDomain) {
		this(callServerIp, fromNumber, fromName, fromDomain, host(callServerIp) + ":" + DEFAULT_PORTMAPPER_PORT);
		cseq = Math.max(cliSeqNo, 1);
	}

	/**
	 * host is "host" or "host:port" of the SIP server; the first STUN address, "host" or
	 * "host:port", is the port mapper's (else the SIP server's host).
	 */
	public SipHandler(String host, List<String> stunIps, String fromNumber, String fromDomain) {
		this(host, fromNumber, fromNumber, fromDomain,
				stunIps == null || stunIps.isEmpty() ? host(host) : stunIps.get(0));
	}

	private SipHandler(String server, String username, String displayName, String domain, String portmapper) {
		this.server = host(server);
		this.serverPort = port(server, DEFAULT_SIP_PORT);
		this.username = username;
		this.displayName = displayName;
		this.domain = domain;
		this.portmapper = host(portmapper);
		this.portmapperPort = port(portmapper, DEFAULT_PORTMAPPER_PORT);
		this.cseq = 1;
	}

	// =========================================================================
	// What the subclass gives
	// =========================================================================
	protected abstract SipAddressManager onCreateSipAddressManager(String address, String portmapper, int portmapperPort);

	protected abstract Line createLine(SipHandler handler, int lineNo);

	protected abstract int[] getCodecs();

	/**
	 * The payload types to answer an offer with; null or empty declines it.
	 */
	protected abstract int[] getResponseCodecs(SessionDescription sd);

	protected abstract int getXVersion();

	protected abstract int getXOfflineStatus();

	public abstract String createTag();

	public abstract void hangUp();

	/**
	 * Called on every request before it is sent.
	 */
	protected void addCommonHeaders(Request request) throws ParseException {
	}

	// =========================================================================
	// Start, register, stop
	// =========================================================================

	/**
	 * Finds the ports, starts the stack on the local address that routes to the server, opens line
	 * 0 and registers. False when any step fails.
	 */
	public synchronized boolean connect(SipListener listener) {
		this.listener = listener;
		try {
			String local;
			try (DatagramSocket probe = new DatagramSocket()) {
				probe.connect(new InetSocketAddress(server, serverPort));
				local = probe.getLocalAddress().getHostAddress();
			}
			addressManager = onCreateSipAddressManager(local, portmapper, portmapperPort);
			addressManager.run();

			SipFactory factory = SipFactory.getInstance();
			factory.setPathName("gov.nist");
			Properties properties = new Properties();
			properties.setProperty("javax.sip.STACK_NAME", "sip-" + username + "-" + System.identityHashCode(this));
			properties.setProperty("javax.sip.OUTBOUND_PROXY", server + ":" + serverPort + "/udp");
			sipStack = factory.createSipStack(properties);
			headerFactory = factory.createHeaderFactory();
			addressFactory = factory.createAddressFactory();
			messageFactory = factory.createMessageFactory();
			ListeningPoint lp = sipStack.createListeningPoint(addressManager.getHostAddress(),
					addressManager.getLocalSipPort(), ListeningPoint.UDP);
			sipProvider = sipStack.createSipProvider(lp);
			sipProvider.addSipListener(new Events());

			lines = new LinkedList<Line>();
			lines.add(createLine(this, 0));
			return register(3600, true);
		} catch (Exception e) {
			SipLogger.error("SipHandler.connect", e);
			return false;
		}
	}

	/**
	 * REGISTER with the given expiry (0 unregisters); sent each time, so force changes nothing.
	 */
	public boolean register(int expires, boolean force) {
		if (sipProvider == null)
			return false;
		try {
			if (registerCallId == null)
				registerCallId = sipProvider.getNewCallId().getCallId();
			Address self = address(username);
			Request request = createRequest(Request.REGISTER, addressFactory.createSipURI(null, domain), self,
					registerCallId);
			request.addHeader(headerFactory.createExpiresHeader(expires));
			request.addHeader(headerFactory.createHeader("X-Version", String.valueOf(getXVersion())));
			request.addHeader(headerFactory.createHeader("X-Offline-Status", String.valueOf(getXOfflineStatus())));
			send(request, Integer.valueOf(expires));
			return true;
		} catch (Exception e) {
			SipLogger.error("SipHandler.register", e);
			return false;
		}
	}

	public void setOnlineStatus(boolean onlineStatus) {
		online = onlineStatus;
	}

	public boolean isRegistered() {
		return online;
	}

	public void shutdown() {
		for (Line line : lines)
			line.shutdownAudio();
		if (sipStack != null)
			sipStack.stop();
		sipProvider = null;
		setOnlineStatus(false);
	}

	/**
	 * A REGISTER reply's body lists the online users, one per line.
	 */
	protected void processPresenceResponse(Response response) {
		processPresence(response.getRawContent());
	}

	private void processPresence(byte[] content) {
		if (content == null || listener == null)
			return;
		LinkedList<String> users = new LinkedList<String>();
		for (String user : new String(content).split("\\r?\\n")) {
			if (!user.trim().isEmpty())
				users.add(user.trim());
		}
		listener.presence(users);
	}

	// =========================================================================
	// Calls
	// =========================================================================

	/**
	 * INVITE to a user, group or number on a free line, offering getCodecs(); group calls are
	 * marked in the transaction's application data under "GroupCall". An xcaller goes as X-Caller:
	 * the number the callee is to see.
	 */
	public Line call(String to, String xcaller, boolean video, boolean groupCall) {
		Line line = freeLine();
		try {
			line.incoming = false;
			line.useVideo = video;
			line.natCheck(null, 0);
			line.createPreInviteAudio();
			Request request = createRequest(Request.INVITE, uri(to), address(to), sipProvider.getNewCallId().getCallId());
			request.setContent(sdp(line.getAudioPort(), getCodecs(), video && hasVideo != 0),
					headerFactory.createContentTypeHeader("application", "sdp"));
			if (xcaller != null && !xcaller.isEmpty())
				request.addHeader(headerFactory.createHeader("X-Caller", xcaller));
			HashMap<String, Object> data = new HashMap<String, Object>();
			if (groupCall)
				data.put("GroupCall", Boolean.TRUE);
			line.clientStatus = Line.STATUS_CALLING;
			// the line holds its transaction before an answer, which may come at once, looks for it
			line.inviteClientTransaction = transaction(request, data);
			line.inviteClientTransaction.sendRequest();
			return line;
		} catch (Exception e) {
			SipLogger.error("SipHandler.call", e);
			line.clientStatus = Line.STATUS_IDLE;
			return null;
		}
	}

	/**
	 * Answers a ringing line with the codecs of the offer that getResponseCodecs keeps.
	 */
	public void answer(Line line) {
		try {
			line.natCheck(null, 0);
			Response response = response(Response.OK, line.inviteRequest);
			response.setContent(sdp(line.getAudioPort(), line.answerCodecs, line.incomingVideo && hasVideo != 0),
					headerFactory.createContentTypeHeader("application", "sdp"));
			line.serverTransaction.sendResponse(response);
			line.dialog = line.serverTransaction.getDialog();
			line.clientStatus = Line.STATUS_CONNECTED;
			line.createAudio(line.inviteRequest);
			listener.connected(this, line, false);
		} catch (Exception e) {
			SipLogger.error("SipHandler.answer", e);
		}
	}

	public void decline(Line line) {
		try {
			if (line.clientStatus == Line.STATUS_RINGING)
				line.serverTransaction.sendResponse(response(Response.DECLINE, line.inviteRequest));
		} catch (Exception e) {
			SipLogger.error("SipHandler.decline", e);
		}
		line.clientStatus = Line.STATUS_IDLE;
	}

	/**
	 * Ends the line's call in whatever state it is: CANCEL before an answer, BYE after it, Decline
	 * while it rings.
	 */
	public void sendCancel(Line line) {
		try {
			if (line.clientStatus == Line.STATUS_CALLING) {
				Request cancel = line.inviteClientTransaction.createCancel();
				addCommonHeaders(cancel);
				sipProvider.getNewClientTransaction(cancel).sendRequest();
			} else if (line.clientStatus == Line.STATUS_CONNECTED && line.dialog != null) {
				Request bye = line.dialog.createRequest(Request.BYE);
				addCommonHeaders(bye);
				line.dialog.sendRequest(sipProvider.getNewClientTransaction(bye));
			} else if (line.clientStatus == Line.STATUS_RINGING) {
				line.serverTransaction.sendResponse(response(Response.DECLINE, line.inviteRequest));
			} else {
				return;
			}
		} catch (Exception e) {
			SipLogger.error("SipHandler.sendCancel", e);
		}
		endCall(line);
	}

	// =========================================================================
	// Messages
	// =========================================================================

	public boolean sendMessage(String to, String postid, String body) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("type", "message");
		fields.put("postid", postid);
		try {
			Request request = createRequest(Request.MESSAGE, uri(to), address(to), sipProvider.getNewCallId().getCallId());
			request.setContent(body, headerFactory.createContentTypeHeader("text", "plain;charset=UTF-8"));
			request.addHeader(headerFactory.createHeader("X-PostId", postid));
			send(request, fields);
			return true;
		} catch (Exception e) {
			SipLogger.error("SipHandler.sendMessage", e);
			return false;
		}
	}

	public boolean sendReadReport(String to, String postid, int status) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("type", "readreport");
		fields.put("postid", postid);
		fields.put("status", String.valueOf(status));
		return sendMessageRequest(to, fields);
	}

	public boolean sendTyping(String to) {
		return sendMessageRequest(to, Collections.singletonMap("type", "typing"));
	}

	private boolean sendMessageRequest(String to, Map<String, String> fields) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(field.getKey()).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
			Request request = createRequest(Request.MESSAGE, uri(to), address(to), sipProvider.getNewCallId().getCallId());
			request.setContent(body.toString(), headerFactory.createContentTypeHeader("application", MESSAGE_CONTENT_TYPE));
			send(request, fields);
			return true;
		} catch (Exception e) {
			SipLogger.error("SipHandler.sendMessage", e);
			return false;
		}
	}

	private void dispatchMessage(String from, Map<String, String> f) {
		String type = f.get("type");
		if ("readreport".equals(type)) {
			listener.readreport(f.get("postid"), Integer.parseInt(f.get("status")));
		} else if ("typing".equals(type)) {
			listener.typing(from);
		} else if ("event".equals(type)) {
			listener.onSCEvent(f.get("event"), from, f.get("payload"));
		} else if ("groupcall".equals(type)) {
			String members = f.get("members");
			listener.groupCall(from, f.get("callid"), new LinkedList<String>(members == null || members.isEmpty()
					? new ArrayList<String>() : Arrays.asList(members.split(","))), "1".equals(f.get("video")));
		}
	}

	// =========================================================================
	// Accessors
	// =========================================================================
	public String getUsername() {
		return username;
	}

	public String getPortmapper() {
		return portmapper;
	}

	public int getPortmapperPort() {
		return portmapperPort;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	public boolean checkCodec(int codec, int[] codecs) {
		for (int c : codecs) {
			if (c == codec)
				return true;
		}
		return false;
	}

	// =========================================================================
	// Helpers
	// =========================================================================
	private Line freeLine() {
		for (Line line : lines) {
			if (line.clientStatus == Line.STATUS_IDLE)
				return line;
		}
		Line line = createLine(this, lines.size());
		lines.add(line);
		return line;
	}

	private void endCall(Line line) {
		line.shutdownAudio();
		line.clientStatus = Line.STATUS_IDLE;
		if (listener != null)
			listener.hungUp(this, line, line.incoming);
	}

	private Line lineOf(Dialog dialog, String callId) {
		for (Line line : lines) {
			if (line.clientStatus == Line.STATUS_IDLE)
				continue;
			if (dialog != null && dialog == line.dialog)
				return line;
			Request invite = line.incoming ? line.inviteRequest
					: line.inviteClientTransaction == null ? null : line.inviteClientTransaction.getRequest();
			if (invite != null && ((CallIdHeader) invite.getHeader(CallIdHeader.NAME)).getCallId().equals(callId))
				return line;
		}
		return null;
	}

	private SipURI uri(String user) throws ParseException {
		return addressFactory.createSipURI(user, domain);
	}

	private Address address(String user) throws ParseException {
		return addressFactory.createAddress(uri(user));
	}

	private Request createRequest(String method, SipURI requestUri, Address to, String callId) throws Exception {
		ListeningPoint lp = sipProvider.getListeningPoint(ListeningPoint.UDP);
		Address self = address(username);
		self.setDisplayName(displayName);
		ArrayList<ViaHeader> via = new ArrayList<ViaHeader>();
		via.add(headerFactory.createViaHeader(lp.getIPAddress(), lp.getPort(), ListeningPoint.UDP, null));
		Request request = messageFactory.createRequest(requestUri, method, headerFactory.createCallIdHeader(callId),
				headerFactory.createCSeqHeader(nextCSeq(), method), headerFactory.createFromHeader(self, createTag()),
				headerFactory.createToHeader(to, null), via, headerFactory.createMaxForwardsHeader(70));
		SipURI contact = addressFactory.createSipURI(username, addressManager.getExternalHostAddress());
		contact.setPort(addressManager.getExternalSipPort());
		request.addHeader(headerFactory.createContactHeader(addressFactory.createAddress(contact)));
		return request;
	}

	private synchronized long nextCSeq() {
		return cseq++;
	}

	private void send(Request request, Object data) throws Exception {
		transaction(request, data).sendRequest();
	}

	private ClientTransaction transaction(Request request, Object data) throws Exception {
		addCommonHeaders(request);
		ClientTransaction ct = sipProvider.getNewClientTransaction(request);
		ct.setApplicationData(data);
		return ct;
	}

	private Response response(int code, Request request) throws Exception {
		Response response = messageFactory.createResponse(code, request);
		ToHeader to = (ToHeader) response.getHeader(ToHeader.NAME);
		if (to.getTag() == null)
			to.setTag(createTag());
		SipURI contact = addressFactory.createSipURI(username, addressManager.getExternalHostAddress());
		contact.setPort(addressManager.getExternalSipPort());
		response.addHeader(headerFactory.createContactHeader(addressFactory.createAddress(contact)));
		return response;
	}

	private String sdp(int port, int[] codecs, boolean video) {
		String host = addressManager.getExternalHostAddress();
		StringBuilder sdp = new StringBuilder("v=0\r\no=").append(username).append(" 0 0 IN IP4 ").append(host)
				.append("\r\ns=-\r\nc=IN IP4 ").append(host).append("\r\nt=0 0\r\nm=audio ").append(port)
				.append(" RTP/AVP");
		for (int codec : codecs)
			sdp.append(' ').append(codec);
		if (video)
			sdp.append("\r\nm=video ").append(port + 1).append(" RTP/AVP 96\r\na=rtpmap:96 VP8/90000");
		return sdp.append("\r\n").toString();
	}

	private static String host(String hostAndPort) {
		int colon = hostAndPort.lastIndexOf(':');
		return colon < 0 ? hostAndPort : hostAndPort.substring(0, colon);
	}

	private static int port(String hostAndPort, int defaultPort) {
		int colon = hostAndPort.lastIndexOf(':');
		return colon < 0 ? defaultPort : Integer.parseInt(hostAndPort.substring(colon + 1));
	}

	private static Map<String, String> decode(byte[] body) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		if (body == null)
			return fields;
		for (String pair : new String(body, "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static String header(Request request, String name) {
		javax.sip.header.Header header = request.getHeader(name);
		return header instanceof ExtensionHeader ? ((ExtensionHeader) header).getValue() : null;
	}

	private static String user(javax.sip.header.HeaderAddress header) {
		return ((SipURI) header.getAddress().getURI()).getUser();
	}

	// =========================================================================
	// JAIN-SIP events
	// =========================================================================
	private class Events implements javax.sip.SipListener {

		@Override
		public void processRequest(RequestEvent event) {
			Request request = event.getRequest();
			String method = request.getMethod();
			try {
				ServerTransaction st = event.getServerTransaction();
				if (st == null && !Request.ACK.equals(method))
					st = sipProvider.getNewServerTransaction(request);
				String callId = ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
				String from = user((FromHeader) request.getHeader(FromHeader.NAME));
				if (Request.INVITE.equals(method)) {
					incomingCall(request, st, callId, from);
				} else if (Request.ACK.equals(method)) {
					return;
				} else if (Request.BYE.equals(method) || Request.CANCEL.equals(method)) {
					st.sendResponse(messageFactory.createResponse(Response.OK, request));
					Line line = lineOf(event.getDialog(), callId);
					if (line == null)
						return;
					if (line.clientStatus == Line.STATUS_RINGING)
						line.serverTransaction.sendResponse(response(Response.REQUEST_TERMINATED, line.inviteRequest));
					endCall(line);
				} else if (Request.MESSAGE.equals(method)) {
					st.sendResponse(messageFactory.createResponse(Response.OK, request));
					ContentTypeHeader type = (ContentTypeHeader) request.getHeader(ContentTypeHeader.NAME);
					if (type != null && "text".equalsIgnoreCase(type.getContentType())) {
						listener.message(SipHandler.this, from,
								((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getDisplayName(),
								header(request, "X-SenderName"), header(request, "X-NickPartner"),
								new String(request.getRawContent(), "UTF-8"), header(request, "X-PostId"),
								header(request, "X-Partner"), header(request, "X-Id"), header(request, "X-PushType"));
					} else if (type != null && "x-presence".equalsIgnoreCase(type.getContentSubType())) {
						processPresence(request.getRawContent());
					} else {
						dispatchMessage(from, decode(request.getRawContent()));
					}
				} else {
					st.sendResponse(messageFactory.createResponse(Response.OK, request));
				}
			} catch (Exception e) {
				SipLogger.error("SipHandler.processRequest " + method, e);
			}
		}

		private void incomingCall(Request request, ServerTransaction st, String callId, String from) throws Exception {
			SessionDescription offer = SdpFactory.getInstance().createSessionDescription(new String(request.getRawContent()));
			int[] codecs = getResponseCodecs(offer);
			if (codecs == null || codecs.length == 0) {
				st.sendResponse(messageFactory.createResponse(Response.NOT_ACCEPTABLE_HERE, request));
				return;
			}
			Line line = freeLine();
			line.incoming = true;
			line.incomingVideo = false;
			for (Object md : offer.getMediaDescriptions(false)) {
				if ("video".equals(((MediaDescription) md).getMedia().getMediaType()))
					line.incomingVideo = true;
			}
			line.inviteRequest = request;
			line.serverTransaction = st;
			line.answerCodecs = codecs;
			line.dialog = null;
			line.clientStatus = Line.STATUS_RINGING;
			st.sendResponse(response(Response.RINGING, request));
			listener.ring(SipHandler.this, callId, line, from, user((ToHeader) request.getHeader(ToHeader.NAME)));
		}

		@Override
		public void processResponse(ResponseEvent event) {
			ClientTransaction ct = event.getClientTransaction();
			Response response = event.getResponse();
			int code = response.getStatusCode();
			if (ct == null || code < 100)
				return;
			CSeqHeader cseqHeader = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
			String method = cseqHeader.getMethod();
			try {
				if (Request.REGISTER.equals(method) && code >= 200) {
					boolean registered = code < 300 && (Integer) ct.getApplicationData() > 0;
					setOnlineStatus(registered);
					if (code < 300)
						processPresenceResponse(response);
					else
						listener.statusMessage(SipHandler.this, code + " " + response.getReasonPhrase());
				} else if (Request.MESSAGE.equals(method) && code >= 200) {
					@SuppressWarnings("unchecked")
					Map<String, String> fields = (Map<String, String>) ct.getApplicationData();
					if ("message".equals(fields.get("type")))
						listener.messageResponse(SipHandler.this, fields.get("postid"), code, response.getReasonPhrase());
				} else if (Request.INVITE.equals(method)) {
					inviteResponse(ct, response, code, cseqHeader.getSeqNumber());
				}
			} catch (Exception e) {
				SipLogger.error("SipHandler.processResponse " + method, e);
			}
		}

		private void inviteResponse(ClientTransaction ct, Response response, int code, long seq) throws Exception {
			Line line = null;
			for (Line l : lines) {
				if (l.inviteClientTransaction == ct)
					line = l;
			}
			if (code >= 200 && code < 300) {
				Dialog dialog = ct.getDialog();
				Request ack = dialog.createAck(seq);
				addCommonHeaders(ack);
				dialog.sendAck(ack);
				if (line == null || line.clientStatus != Line.STATUS_CALLING)
					return;
				line.dialog = dialog;
				line.clientStatus = Line.STATUS_CONNECTED;
				line.createAudio(response);
				listener.connected(SipHandler.this, line, false);
			} else if (line == null || line.clientStatus != Line.STATUS_CALLING) {
				return;
			} else if (code == Response.RINGING) {
				listener.ringing(SipHandler.this);
			} else if (code == Response.SESSION_PROGRESS) {
				line.createEarlyMediaAudio(response);
			} else if (code >= 300) {
				line.shutdownAudio();
				line.clientStatus = Line.STATUS_IDLE;
				listener.connectionFailed(SipHandler.this, line, code);
			}
		}

		@Override
		public void processTimeout(TimeoutEvent event) {
			if (event.isServerTransaction())
				return;
			ClientTransaction ct = event.getClientTransaction();
			String method = ct.getRequest().getMethod();
			if (Request.REGISTER.equals(method)) {
				setOnlineStatus(false);
			} else if (Request.MESSAGE.equals(method)) {
				@SuppressWarnings("unchecked")
				Map<String, String> fields = (Map<String, String>) ct.getApplicationData();
				if ("message".equals(fields.get("type")))
					listener.messageResponse(SipHandler.this, fields.get("postid"), Response.REQUEST_TIMEOUT, "Timeout");
			} else if (Request.INVITE.equals(method)) {
				for (Line line : lines) {
					if (line.inviteClientTransaction == ct && line.clientStatus == Line.STATUS_CALLING) {
						line.shutdownAudio();
						line.clientStatus = Line.STATUS_IDLE;
						listener.connectionFailed(SipHandler.this, line, Response.REQUEST_TIMEOUT);
					}
				}
			}
		}

		@Override
		public void processIOException(IOExceptionEvent event) {
			SipLogger.d("SipHandler - I/O error towards %s:%d", event.getHost(), event.getPort());
		}

		@Override
		public void processTransactionTerminated(TransactionTerminatedEvent event) {
		}

		@Override
		public void processDialogTerminated(DialogTerminatedEvent event) {
		}
	}

	// =========================================================================
	// Line
	// =========================================================================

	/**
	 * One call: its SIP transactions and its audio. Line n sends and receives RTP on the address
	 * manager's RTP port + 2n.
	 */
	public static class Line implements RTPSessionListener {
		public static final int STATUS_IDLE = 1;
		public static final int STATUS_CALLING = 2;
		public static final int STATUS_RINGING = 3;
		public static final int STATUS_CONNECTED = 4;
		private static final int TELEPHONE_EVENT = 101;

		protected final Object audioSemaphore = new Object();
		protected RTPSession rtpSession;
		protected int rtpPort;
		protected int rtpNatPort;
		protected Capture capture;
		protected Capture captureObject;
		protected Play play;
		protected Play playerObject;
		protected ThreadGroup lineThreads;
		protected boolean sessionProgressActive;
		protected boolean useVideo;
		protected ClientTransaction inviteClientTransaction;

		private final SipHandler handler;
		private final int lineNum;
		private volatile int clientStatus = STATUS_IDLE;
		private boolean incoming;
		private boolean incomingVideo;
		private Request inviteRequest;
		private ServerTransaction serverTransaction;
		private Dialog dialog;
		private int[] answerCodecs;

		public Line(SipHandler handler, int lineNum) {
			this.handler = handler;
			this.lineNum = lineNum;
			this.lineThreads = new ThreadGroup("line" + lineNum);
			if (handler.addressManager != null)
				rtpPort = handler.addressManager.getLocalRtpPort() + 2 * lineNum;
		}

		public int getLineNum() {
			return lineNum;
		}

		public int getClientStatus() {
			return clientStatus;
		}

		public boolean isIncomingVideoCall() {
			return incomingVideo;
		}

		protected int getAudioPort() {
			return rtpNatPort > 0 ? rtpNatPort : rtpPort;
		}

		public void natCheck(String natIp, int natPort) {
			rtpNatPort = natPort > 0 ? natPort : handler.addressManager.natCheck(rtpPort);
		}

		/**
		 * The tone as RFC 4733 telephone events, 100 ms, the last three packets marked as its end.
		 */
		public synchronized void sendDTMFTone(int toneNumber) {
			RTPSession session = rtpSession;
			if (session == null)
				return;
			for (int i = 1; i <= 8; ++i) {
				int duration = Math.min(i, 5) * 160;
				byte[] event = { (byte) toneNumber, (byte) (i > 5 ? 0x8a : 0x0a), (byte) (duration >> 8), (byte) duration };
				session.sendRTPPacket(event, event.length, TELEPHONE_EVENT);
			}
		}

		@Override
		public void receivedRTPPacket(RTPSession session, int payloadType, byte[] payload) {
			// the media goes to the player, which listens to the same session
		}

		protected void createAudioForSessionProgress(Request request) {
		}

		protected void createAudio(Request request) {
		}

		protected void createAudio(Request request, InputStream startMessage, InputStream endMessage) {
		}

		protected void createPreInviteAudio() {
		}

		protected void createEarlyMediaAudio(Response response) {
		}

		protected void createAudio(Response response) {
		}

		public void shutdownAudio() {
			shutdownAudio(true);
		}

		public void shutdownAudio(boolean closePortMapping) {
			synchronized (audioSemaphore) {
				if (capture != null)
					capture.stopProcessing();
				if (play != null)
					play.stopProcessing();
				if (rtpSession != null)
					rtpSession.stopSession();
				capture = null;
				play = null;
				rtpSession = null;
				sessionProgressActive = false;
			}
			if (closePortMapping)
				deletePortMapping();
		}

		/**
		 * The port mapper only reports addresses and keeps no mapping, so there is nothing to free.
		 */
		public void deletePortMapping() {
		}
	}
}
