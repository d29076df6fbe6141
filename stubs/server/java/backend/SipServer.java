/*
 * Stand-in for the backend (not to be had here): the SIP side of the backend stand-in over UDP, on
 * JAIN-SIP. A registrar, MESSAGE store-and-forward (history, offline delivery, groups, paid SMS),
 * presence, and a proxy for INVITE/ACK/BYE/CANCEL between registered users. There is no
 * conference mixer and no telephone network: a member's call to a group, and a call to a priced phone
 * number, is answered by the server itself, which takes the call's audio and drops it; a call to a
 * number is billed when it ends. See BackendServer.
 */
package backend;

import backend.Store.Group;
import backend.Store.Msg;
import backend.Store.User;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sip.ClientTransaction;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.ExtensionHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.RouteHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class SipServer implements SipListener {

	public static final String PRESENCE_TYPE = "x-presence";

	private static final AtomicInteger stackCount = new AtomicInteger();

	/** A binding of a registered user. */
	private static class Binding {
		SipURI contact;
		long expires;
	}

	/** A message on its way to one recipient. */
	private static class Delivery {
		final String to;
		final Msg msg;

		Delivery(String to, Msg msg) {
			this.to = to;
			this.msg = msg;
		}
	}

	private final BackendServer server;
	private final Store store;
	private final String host;
	private final int port;
	private SipStack stack;
	private SipProvider provider;
	private HeaderFactory headers;
	private AddressFactory addresses;
	private MessageFactory messages;
	private final Map<String, Binding> bindings = new HashMap<String, Binding>();
	/** recipient → messages kept until it registers */
	private final Map<String, List<Msg>> pending = new LinkedHashMap<String, List<Msg>>();
	/** Call-ID → the INVITE forwarded for it, for CANCEL */
	private final Map<String, ClientTransaction> invites = new HashMap<String, ClientTransaction>();
	/** Call-ID → the media socket of a call the server answered (to a group or a phone number) */
	private final Map<String, DatagramSocket> groupCalls = new HashMap<String, DatagramSocket>();
	/** Call-ID → what a call to a phone number the server answered costs, charged on its BYE */
	private final Map<String, Runnable> bills = new HashMap<String, Runnable>();

	public SipServer(BackendServer server, String host, int port) {
		this.server = server;
		this.store = server.store;
		this.host = host;
		this.port = port;
	}

	public void start() throws Exception {
		SipFactory factory = SipFactory.getInstance();
		factory.setPathName("gov.nist");
		Properties p = new Properties();
		p.setProperty("javax.sip.STACK_NAME", "backend-" + port + "-" + stackCount.incrementAndGet());
		p.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
		stack = factory.createSipStack(p);
		provider = stack.createSipProvider(stack.createListeningPoint(host, port, "udp"));
		provider.addSipListener(this);
		headers = factory.createHeaderFactory();
		addresses = factory.createAddressFactory();
		messages = factory.createMessageFactory();
	}

	public void stop() {
		if (stack != null)
			stack.stop();
	}

	// =========================================================================
	// Registrar and presence
	// =========================================================================
	public synchronized boolean isOnline(String userId) {
		Binding b = bindings.get(userId);
		return b != null && b.expires > System.currentTimeMillis();
	}

	/** Drops expired bindings; their friends learn it. */
	public void expire() {
		List<String> gone = new ArrayList<String>();
		synchronized (this) {
			for (Iterator<Map.Entry<String, Binding>> it = bindings.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Binding> e = it.next();
				if (e.getValue().expires <= System.currentTimeMillis()) {
					it.remove();
					gone.add(e.getKey());
				}
			}
		}
		for (String id : gone)
			sendPresenceToFriends(id);
	}

	private void register(RequestEvent evt, ServerTransaction st) throws Exception {
		Request req = evt.getRequest();
		String user = user(((ToHeader) req.getHeader(ToHeader.NAME)).getAddress().getURI());
		User u = store.users.get(user);
		if (u == null || !store.hasSession(user)) {
			respond(st, req, Response.FORBIDDEN);
			return;
		}
		ContactHeader contact = (ContactHeader) req.getHeader(ContactHeader.NAME);
		ExpiresHeader expiresHeader = req.getExpires();
		int expires = contact != null && contact.getExpires() >= 0 ? contact.getExpires()
				: expiresHeader != null ? expiresHeader.getExpires() : 3600;
		boolean wasOnline = isOnline(user);
		if (contact != null) {
			synchronized (this) {
				if (expires == 0) {
					bindings.remove(user);
				} else {
					Binding b = new Binding();
					b.contact = (SipURI) contact.getAddress().getURI().clone();
					b.expires = System.currentTimeMillis() + expires * 1000L;
					bindings.put(user, b);
				}
			}
		}
		Response resp = messages.createResponse(Response.OK, req);
		if (isOnline(user)) {
			ContactHeader c = headers.createContactHeader(addresses.createAddress(bindings.get(user).contact));
			c.setExpires(expires);
			resp.addHeader(c);
			resp.setContent(presenceList(user), headers.createContentTypeHeader("application", PRESENCE_TYPE));
		}
		resp.addHeader(headers.createExpiresHeader(isOnline(user) ? expires : 0));
		st.sendResponse(resp);
		BackendServer.log("REGISTER %s expires %d", user, expires);
		if (wasOnline != isOnline(user))
			sendPresenceToFriends(user);
		if (isOnline(user))
			deliverPending(user);
	}

	/** The friends of the user who are online, one id a line. */
	private String presenceList(String userId) {
		StringBuilder sb = new StringBuilder();
		User u = store.users.get(userId);
		synchronized (store) {
			for (String friend : u.friends)
				if (isOnline(friend))
					sb.append(friend).append("\n");
		}
		return sb.toString();
	}

	/** Sends each online friend of these users (and the users) its list of online friends. */
	public void friendsChanged(String... userIds) {
		for (String id : userIds) {
			sendPresence(id);
			sendPresenceToFriends(id);
		}
	}

	private void sendPresenceToFriends(String userId) {
		List<String> friends;
		synchronized (store) {
			friends = new ArrayList<String>(store.users.get(userId).friends);
		}
		for (String friend : friends)
			sendPresence(friend);
	}

	private void sendPresence(String userId) {
		if (!isOnline(userId))
			return;
		Msg m = new Msg();
		m.from = "presence";
		m.contentType = "application/" + PRESENCE_TYPE;
		m.body = presenceList(userId).getBytes(StandardCharsets.UTF_8);
		deliver(new Delivery(userId, m));
	}

	// =========================================================================
	// Messages
	// =========================================================================
	private void message(RequestEvent evt, ServerTransaction st) throws Exception {
		Request req = evt.getRequest();
		String from = user(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress().getURI());
		String to = target(req);
		User sender = store.users.get(from);
		if (sender == null || !isOnline(from)) {
			respond(st, req, Response.FORBIDDEN);
			return;
		}
		ContentTypeHeader ct = (ContentTypeHeader) req.getHeader(ContentTypeHeader.NAME);
		Msg m = new Msg();
		m.from = from;
		m.to = to;
		m.time = System.currentTimeMillis();
		m.contentType = ct == null ? "text/plain" : ct.toString().substring(ct.toString().indexOf(':') + 1).trim();
		m.body = req.getRawContent() == null ? new byte[0] : req.getRawContent();
		for (ListIterator<?> it = req.getHeaderNames(); it.hasNext();) {
			String name = (String) it.next();
			if (name.regionMatches(true, 0, "X-", 0, 2) && req.getHeader(name) instanceof ExtensionHeader)
				m.headers.put(name, ((ExtensionHeader) req.getHeader(name)).getValue());
		}
		m.id = m.headers.containsKey("X-PostId") ? m.headers.get("X-PostId") : store.newId();
		m.headers.put("X-PostId", m.id);
		boolean chat = m.contentType.startsWith("text/");

		List<String> recipients = new ArrayList<String>();
		int status = Response.OK;
		synchronized (store) {
			Group g = store.groups.get(to);
			if (store.users.containsKey(to)) {
				recipients.add(to);
			} else if (g != null && g.members.contains(from)) {
				recipients.addAll(g.members);
				recipients.remove(from);
				m.headers.put("X-Partner", from);
				m.headers.put("X-NickPartner", sender.displayName());
				m.headers.put("X-SenderName", sender.displayName());
			} else if (chat && Store.isPhoneNumber(to)) {
				// an SMS: no gateway here, so it is priced, paid for and kept
				Map.Entry<String, long[]> price = store.priceFor(to);
				if (price == null || price.getValue()[1] < 0)
					status = Response.NOT_FOUND;
				else if (sender.credit < price.getValue()[1])
					status = Response.PAYMENT_REQUIRED;
				else
					sender.credit -= price.getValue()[1];
			} else
				status = Response.NOT_FOUND;
			if (status == Response.OK && chat)
				store.messages.add(m);
		}
		if (!chat && recipients.size() == 1 && !isOnline(to))
			status = Response.TEMPORARILY_UNAVAILABLE;
		respond(st, req, status);
		if (status != Response.OK)
			return;
		for (String recipient : recipients) {
			if (isOnline(recipient))
				deliver(new Delivery(recipient, m));
			else if (chat)
				queue(recipient, m);
		}
	}

	private synchronized void queue(String recipient, Msg m) {
		List<Msg> list = pending.computeIfAbsent(recipient, k -> new ArrayList<Msg>());
		if (!list.contains(m))
			list.add(m);
	}

	private void deliverPending(String userId) {
		List<Msg> list;
		synchronized (this) {
			list = pending.remove(userId);
		}
		if (list != null)
			for (Msg m : list)
				deliver(new Delivery(userId, m));
	}

	/** A recalled message is no longer delivered. */
	public synchronized void dropPending(Msg m) {
		for (List<Msg> list : pending.values())
			list.remove(m);
	}

	/** Sends the message to the recipient's contact; a chat message that fails waits for its next REGISTER. */
	private void deliver(Delivery d) {
		Msg m = d.msg;
		try {
			SipURI contact;
			synchronized (this) {
				contact = (SipURI) bindings.get(d.to).contact.clone();
			}
			Group g = store.groups.get(m.to);
			String fromUser = g != null ? g.id : m.from;
			User sender = store.users.get(m.from);
			String display = g != null ? g.name : sender != null ? sender.displayName() : null;
			Address fromAddress = addresses.createAddress(addresses.createSipURI(fromUser, host));
			if (display != null)
				fromAddress.setDisplayName(display);
			Request req = messages.createRequest(contact, Request.MESSAGE, provider.getNewCallId(),
					headers.createCSeqHeader(1L, Request.MESSAGE), headers.createFromHeader(fromAddress, store.newId()),
					headers.createToHeader(addresses.createAddress(addresses.createSipURI(d.to, host)), null),
					viaList(), headers.createMaxForwardsHeader(70));
			for (Map.Entry<String, String> h : m.headers.entrySet())
				req.addHeader(headers.createHeader(h.getKey(), h.getValue()));
			req.setContent(m.body, (ContentTypeHeader) headers.createHeader(ContentTypeHeader.NAME, m.contentType));
			ClientTransaction ct = provider.getNewClientTransaction(req);
			ct.setApplicationData(d);
			ct.sendRequest();
		} catch (Exception e) {
			BackendServer.log("delivery to %s failed: %s", d.to, e);
			failed(d);
		}
	}

	private void failed(Delivery d) {
		if (d.msg.contentType.startsWith("text/"))
			queue(d.to, d.msg);
	}

	// =========================================================================
	// Proxy: INVITE, ACK, BYE, CANCEL and the rest between registered users
	// =========================================================================
	private void proxy(RequestEvent evt, ServerTransaction st) throws Exception {
		Request req = (Request) evt.getRequest().clone();
		String method = req.getMethod();
		RouteHeader route = (RouteHeader) req.getHeader(RouteHeader.NAME);
		if (route != null && isMe(route.getAddress().getURI()))
			req.removeFirst(RouteHeader.NAME);
		boolean initial = ((ToHeader) req.getHeader(ToHeader.NAME)).getTag() == null;
		if (!initial && inGroupCall(req, st))
			return;
		if (initial && !Request.ACK.equals(method)) {
			String target = target(req);
			Group group;
			synchronized (store) {
				group = store.groups.get(target);
			}
			if (group != null && Request.INVITE.equals(method)) {
				groupCall(req, st, group);
				return;
			}
			int refusal = 0;
			User caller = null;
			long perMinute = -1;
			synchronized (store) {
				if (!store.users.containsKey(target)) {
					Map.Entry<String, long[]> price = store.priceFor(target);
					caller = store.users.get(user(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress().getURI()));
					perMinute = price == null ? -1 : price.getValue()[0];
					// a caller without the credit for a minute hears 402
					refusal = !Store.isPhoneNumber(target) || perMinute < 0 ? Response.NOT_FOUND
							: caller == null || caller.credit < perMinute ? Response.PAYMENT_REQUIRED : 0;
				}
			}
			if (refusal == 0 && perMinute >= 0 && Request.INVITE.equals(method)) {
				numberCall(req, st, target, caller, perMinute);
				return;
			}
			if (refusal == 0 && !isOnline(target))
				refusal = Response.TEMPORARILY_UNAVAILABLE;
			if (refusal != 0) {
				respond(st, req, refusal);
				return;
			}
			synchronized (this) {
				req.setRequestURI((URI) bindings.get(target).contact.clone());
			}
			if (Request.INVITE.equals(method)) {
				SipURI me = addresses.createSipURI(null, host);
				me.setPort(port);
				me.setLrParam();
				req.addFirst(headers.createRecordRouteHeader(addresses.createAddress(me)));
			}
		}
		MaxForwardsHeader mf = (MaxForwardsHeader) req.getHeader(MaxForwardsHeader.NAME);
		if (mf != null)
			mf.decrementMaxForwards();
		req.addFirst(viaList().get(0));
		if (Request.ACK.equals(method)) {
			provider.sendRequest(req);
			return;
		}
		if (Request.INVITE.equals(method))
			st.sendResponse(messages.createResponse(Response.TRYING, evt.getRequest()));
		ClientTransaction ct = provider.getNewClientTransaction(req);
		ct.setApplicationData(st);
		if (Request.INVITE.equals(method))
			synchronized (this) {
				invites.put(((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId(), ct);
			}
		ct.sendRequest();
	}

	// =========================================================================
	// Group calls and calls to phone numbers: answered here, with a socket that takes the audio
	// =========================================================================
	private void groupCall(Request req, ServerTransaction st, Group g) throws Exception {
		String caller = user(((FromHeader) req.getHeader(FromHeader.NAME)).getAddress().getURI());
		synchronized (store) {
			if (!g.members.contains(caller)) {
				respond(st, req, Response.NOT_FOUND);
				return;
			}
		}
		answer(req, st, g.id);
		BackendServer.log("group call %s answered for %s", g.id, caller);
	}

	/** The telephone network's stand-in: answers, and on BYE takes the price of each started minute from the caller. */
	private void numberCall(Request req, ServerTransaction st, String number, User caller, long perMinute) throws Exception {
		long since = System.currentTimeMillis();
		synchronized (this) {
			bills.put(((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId(), () -> {
				synchronized (store) {
					caller.credit -= perMinute * (1 + (System.currentTimeMillis() - since) / 60000);
				}
			});
		}
		answer(req, st, number);
		BackendServer.log("call to %s answered for %s", number, caller.id);
	}

	/** Answers the INVITE as NAME: 200 with an SDP naming a socket that takes the audio (the offer's first payload type). */
	private void answer(Request req, ServerTransaction st, String name) throws Exception {
		DatagramSocket media = new DatagramSocket(new InetSocketAddress(host, 0));
		String ip = media.getLocalAddress().getHostAddress();
		Matcher offered = Pattern.compile("m=audio \\d+ RTP/AVP (\\d+)")
				.matcher(req.getRawContent() == null ? "" : new String(req.getRawContent(), StandardCharsets.UTF_8));
		String sdp = "v=0\r\no=" + name + " 0 0 IN IP4 " + ip + "\r\ns=-\r\nc=IN IP4 " + ip + "\r\nt=0 0\r\nm=audio "
				+ media.getLocalPort() + " RTP/AVP " + (offered.find() ? offered.group(1) : "0") + "\r\n";
		Response ok = messages.createResponse(Response.OK, req);
		((ToHeader) ok.getHeader(ToHeader.NAME)).setTag(store.newId());
		SipURI me = addresses.createSipURI(name, host);
		me.setPort(port);
		ok.addHeader(headers.createContactHeader(addresses.createAddress(me)));
		ok.setContent(sdp, headers.createContentTypeHeader("application", "sdp"));
		synchronized (this) {
			groupCalls.put(((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId(), media);
		}
		st.sendResponse(ok);
	}

	/** ACK and BYE of a call the server answered (BYE bills a call to a number); false for any other request. */
	private boolean inGroupCall(Request req, ServerTransaction st) throws Exception {
		String callId = ((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId();
		DatagramSocket media;
		Runnable bill;
		synchronized (this) {
			media = Request.BYE.equals(req.getMethod()) ? groupCalls.remove(callId) : groupCalls.get(callId);
			bill = Request.BYE.equals(req.getMethod()) ? bills.remove(callId) : null;
		}
		if (media == null)
			return false;
		if (Request.BYE.equals(req.getMethod())) {
			media.close();
			if (bill != null)
				bill.run();
			respond(st, req, Response.OK);
		}
		return true;
	}

	private void cancel(RequestEvent evt, ServerTransaction st) throws Exception {
		Request req = evt.getRequest();
		ClientTransaction invite;
		synchronized (this) {
			invite = invites.remove(((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId());
		}
		if (invite == null) {
			respond(st, req, Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST);
			return;
		}
		respond(st, req, Response.OK);
		provider.getNewClientTransaction(invite.createCancel()).sendRequest();
	}

	// =========================================================================
	// SipListener
	// =========================================================================
	@Override
	public void processRequest(RequestEvent evt) {
		Request req = evt.getRequest();
		String method = req.getMethod();
		try {
			ServerTransaction st = evt.getServerTransaction();
			if (st == null && !Request.ACK.equals(method))
				st = provider.getNewServerTransaction(req);
			switch (method) {
			case Request.REGISTER: register(evt, st); break;
			case Request.MESSAGE: message(evt, st); break;
			case Request.CANCEL: cancel(evt, st); break;
			default: proxy(evt, st); break;
			}
		} catch (javax.sip.TransactionAlreadyExistsException retransmission) {
			// the stack answers it
		} catch (Exception e) {
			BackendServer.log("%s failed: %s", method, e);
		}
	}

	@Override
	public void processResponse(ResponseEvent evt) {
		Response resp = (Response) evt.getResponse().clone();
		ClientTransaction ct = evt.getClientTransaction();
		try {
			Object data = ct == null ? null : ct.getApplicationData();
			if (data instanceof Delivery) {
				if (resp.getStatusCode() >= 300)
					failed((Delivery) data);
			} else if (resp.getStatusCode() != Response.TRYING) {
				resp.removeFirst(ViaHeader.NAME);
				if (resp.getHeader(ViaHeader.NAME) == null)
					return;
				if (data instanceof ServerTransaction)
					((ServerTransaction) data).sendResponse(resp);
				else
					provider.sendResponse(resp);
				if (resp.getStatusCode() >= 200
						&& Request.INVITE.equals(((CSeqHeader) resp.getHeader(CSeqHeader.NAME)).getMethod()))
					synchronized (this) {
						invites.remove(((CallIdHeader) resp.getHeader(CallIdHeader.NAME)).getCallId());
					}
			}
		} catch (Exception e) {
			BackendServer.log("relaying %d failed: %s", resp.getStatusCode(), e);
		}
	}

	@Override
	public void processTimeout(TimeoutEvent evt) {
		ClientTransaction ct = evt.getClientTransaction();
		Object data = ct == null ? null : ct.getApplicationData();
		try {
			if (data instanceof Delivery)
				failed((Delivery) data);
			else if (data instanceof ServerTransaction)
				respond((ServerTransaction) data, ((ServerTransaction) data).getRequest(), Response.REQUEST_TIMEOUT);
		} catch (Exception e) {
			BackendServer.log("timeout: %s", e);
		}
	}

	@Override
	public void processIOException(IOExceptionEvent evt) {
	}

	@Override
	public void processTransactionTerminated(TransactionTerminatedEvent evt) {
	}

	@Override
	public void processDialogTerminated(DialogTerminatedEvent evt) {
	}

	// =========================================================================
	// Helpers
	// =========================================================================
	private void respond(ServerTransaction st, Request req, int code) throws Exception {
		st.sendResponse(messages.createResponse(code, req));
	}

	private List<ViaHeader> viaList() throws Exception {
		List<ViaHeader> list = new ArrayList<ViaHeader>();
		list.add(headers.createViaHeader(host, port, "udp", "z9hG4bK" + store.newId()));
		return list;
	}

	private boolean isMe(URI uri) {
		if (!(uri instanceof SipURI))
			return false;
		SipURI sip = (SipURI) uri;
		return sip.getUser() == null && sip.getHost().equals(host) && (sip.getPort() < 0 ? 5060 : sip.getPort()) == port;
	}

	/** The user part of the Request-URI, or of To when the Request-URI names none. */
	private static String target(Request req) {
		String user = user(req.getRequestURI());
		return user != null ? user : user(((ToHeader) req.getHeader(ToHeader.NAME)).getAddress().getURI());
	}

	private static String user(URI uri) {
		return uri instanceof SipURI ? ((SipURI) uri).getUser() : null;
	}
}
