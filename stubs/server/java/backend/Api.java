/*
 * Stand-in for the backend (not to be had here): the HTTP API of the backend stand-in, form posts
 * "command=CMD_…&…" answered as C2CallConnection reads them. Names and shapes: see BackendServer.
 */
package backend;

import backend.Store.Group;
import backend.Store.Msg;
import backend.Store.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Api implements HttpHandler {

	/** A refused command: its status code and comment go back in the APIResponse. */
	static class Fail extends Exception {
		final int status;

		Fail(int status, String comment) {
			super(comment);
			this.status = status;
		}
	}

	/** Commands whose callers only look at HTTP 200: a refusal answers HTTP 400. */
	private static final List<String> STATUS_BY_HTTP = Arrays.asList("CMD_RENEWSESSION", "CMD_REMOVEFRIEND",
			"CMD_UPDATEGROUP", "CMD_REMOVECHATHISTORY", "CMD_REMOVEMSGHISTORY");

	/** Commands that need no session. */
	private static final List<String> OPEN = Arrays.asList("CMD_USERSESSION", "CMD_USERREGISTRATION",
			"CMD_EXISTINGUSER", "CMD_SENDFORGOTPASSWORD", "CMD_AFFILIATE_INFO");

	private final BackendServer server;
	private final Store store;

	public Api(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	// =========================================================================
	// HTTP
	// =========================================================================
	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				p.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String path = ex.getRequestURI().getRawPath();
		int js = path.indexOf(";jsessionid=");
		if (!p.containsKey("sessionkey") && js >= 0)
			p.put("sessionkey", path.substring(js + 12));
		String command = String.valueOf(p.get("command"));

		int http = 200;
		String reply;
		try {
			User user = null;
			if (!OPEN.contains(command)) {
				user = store.userBySession(p.get("sessionkey"));
				if (user == null) {
					send(ex, 403, api(1, "Unknown session"));
					return;
				}
			}
			synchronized (store) {
				reply = command(command, p, user);
			}
		} catch (Fail f) {
			reply = api(f.status, f.getMessage());
			http = STATUS_BY_HTTP.contains(command) ? 400 : 200;
		} catch (Exception e) {
			e.printStackTrace();
			reply = api(1, "Bad request: " + e);
			http = 400;
		}
		send(ex, http, reply);
	}

	private static void send(HttpExchange ex, int code, String reply) throws IOException {
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// =========================================================================
	// Commands
	// =========================================================================
	private String command(String command, Map<String, String> p, User user) throws Exception {
		switch (command) {
		// ---- registration and session
		case "CMD_USERREGISTRATION":
			return register(xml(p.get("xmlobject")));
		case "CMD_EXISTINGUSER":
			return Boolean.toString(store.userByEmail(p.get("email")) != null);
		case "CMD_SENDFORGOTPASSWORD": {
			User u = store.userByEmail(p.get("email"));
			if (u != null)
				BackendServer.log("password reminder sent to %s", u.email);
			return Boolean.toString(u != null);
		}
		case "CMD_USERSESSION":
			return session(p);
		case "CMD_SESSIONINFO":
			return api(0, null, sessionInfo(user, p.get("sessionkey")));
		case "CMD_RENEWSESSION":
			return api(0, null);
		case "CMD_AFFILIATE_INFO":
			// no licence server: names the caller's affiliate and app and grants no feature
			return api(0, null, "AffiliateId", p.get("affiliateid"), "AppId", p.get("appid"));

		// ---- profile
		case "CMD_GETUSER":
			return userXml(user, "Profile", true);
		case "CMD_UPDATEUSERPROFILE":
			updateProfile(user, xml(p.get("userxml")));
			return api(0, null);
		case "CMD_GETUSERINFO": {
			User u = store.users.get(p.get("userid"));
			if (u == null)
				u = store.userByEmail(p.get("email"));
			if (u == null)
				throw new Fail(1, "No such user");
			return userXml(u, "User", false);
		}

		// ---- friends
		case "CMD_GETFRIENDS":
			return friendsXml(user);
		case "CMD_GETCONTACTS":
			return contactsXml(user);
		case "CMD_COMMITADDRESSES": {
			Element root = xml(p.get("addresses"));
			int found = 0;
			for (String address : texts(root, "Address")) {
				user.addresses.add(address.trim());
				User u = store.userByAddress(address);
				if (u != null && u != user && !user.friends.contains(u.id)) {
					store.makeFriends(user, u);
					found++;
				}
			}
			if (found > 0)
				server.friendsChanged(user.id);
			return api(0, found + " new friends");
		}
		case "CMD_INVITE": {
			int friends = 0, invited = 0;
			for (String email : texts(xml(p.get("xmlobject")), "Email")) {
				User u = store.userByEmail(email);
				if (u == null) {
					store.invites.computeIfAbsent(email.trim().toLowerCase(), k -> new java.util.LinkedHashSet<String>()).add(user.id);
					BackendServer.log("invitation from %s to %s", user.email, email);
					invited++;
				} else if (u != user) {
					store.makeFriends(user, u);
					friends++;
				}
			}
			if (friends > 0)
				server.friendsChanged(user.id);
			return api(0, friends + " friends added, " + invited + " invitations sent");
		}
		case "CMD_REMOVEFRIEND": {
			User u = store.users.get(p.get("friendid"));
			if (u == null || !user.friends.remove(u.id))
				throw new Fail(1, "Not a friend");
			u.friends.remove(user.id);
			server.friendsChanged(user.id, u.id);
			return api(0, null);
		}

		// ---- groups
		case "CMD_CREATEGROUP": {
			Group g = new Group();
			g.id = store.newId();
			g.owner = user.id;
			g.members.add(user.id);
			editGroup(g, xml(p.get("groupxml")));
			store.groups.put(g.id, g);
			return api(0, null, "GroupId", g.id);
		}
		case "CMD_UPDATEGROUP": {
			Element root = xml(p.get("groupxml"));
			editGroup(memberGroup(user, text(root, "Id")), root);
			return api(0, null);
		}
		case "CMD_DELETEGROUP": {
			Group g = memberGroup(user, p.get("groupid"));
			if (!g.owner.equals(user.id))
				throw new Fail(2, "Only the owner deletes a group");
			store.groups.remove(g.id);
			return api(0, null);
		}
		case "CMD_GETGROUP":
			return groupXml(group(p.get("groupid")));
		case "CMD_JOINGROUP":
			group(p.get("groupid")).members.add(user.id);
			return api(0, null);

		// ---- history
		case "CMD_GETMSGHISTORY":
			return historyXml(user, "true".equals(p.get("useDeletedAPI")));
		case "CMD_REMOVECHATHISTORY": {
			String friend = p.get("friendid");
			for (Msg m : store.messages)
				if ((m.from.equals(user.id) && m.to.equals(friend)) || (m.from.equals(friend) && m.to.equals(user.id))
						|| (m.to.equals(friend) && store.concerns(m, user.id)))
					m.hiddenFor.add(user.id);
			return api(0, null);
		}
		case "CMD_REMOVEMSGHISTORY":
			return removeMessages(user, p);
		case "CMD_GETRICHMSGURL": {
			String url = server.objectUrl(p.get("key"));
			if (url == null)
				throw new Fail(1, "No such object");
			return api(0, null, "URL", url);
		}
		case "CMD_GETCALLMELINK":
			return "<CallMeLink><Url>" + esc(server.getBaseUrl() + "/callme/" + user.id)
					+ "</Url><Active>true</Active></CallMeLink>";

		// ---- credit and billing
		case "CMD_GETCREDITS": {
			List<String> infos = new ArrayList<String>(Arrays.asList("Credit", Long.toString(user.credit), "Currency", store.currency, "VAT", "false"));
			for (String plan : store.callingPlans) {
				infos.add("CallingPlan");
				infos.add(plan);
			}
			return api(0, null, infos.toArray(new String[0]));
		}
		case "CMD_REDEEMVOUCHER": {
			Long value = store.vouchers.remove(String.valueOf(p.get("voucher")).trim());
			if (value == null)
				throw new Fail(1, "Unknown or used voucher");
			user.credit += value;
			return api(0, null, "Amount", Long.toString(user.credit));
		}
		case "CMD_GETPRICEFORNUMBER":
		case "CMD_GETPRICEFORSMS": {
			boolean sms = command.endsWith("SMS");
			Map.Entry<String, long[]> e = store.priceFor(p.get("number"));
			long price = e == null ? -1 : e.getValue()[sms ? 1 : 0];
			if (price < 0)
				throw new Fail(1, "No price for " + p.get("number"));
			return api(0, null, "Price", Store.amount(price), "Currency", store.currency, "Prefix", e.getKey());
		}
		case "CMD_BTCLIENT_TOKEN":
		case "CMD_BTPAYMENT_TRANSACTION":
			throw new Fail(1, "Billing is not available");

		// ---- numbers and call services
		case "CMD_GET_ACCESSNUMBER_COUNTRIES": {
			List<String> infos = new ArrayList<String>();
			for (String entry : store.accessNumbers) {
				infos.add("Country");
				infos.add(entry);
			}
			return api(0, null, infos.toArray(new String[0]));
		}
		case "CMD_GET_SMARTDIALNUMBER": {
			String country = String.valueOf(p.get("country")).toUpperCase();
			for (String entry : store.accessNumbers) {
				String[] parts = entry.split("#");
				if (parts.length == 3 && parts[0].equalsIgnoreCase(country))
					return api(0, null, "DID", parts[2]);
			}
			throw new Fail(1, "No number for " + country);
		}
		case "CMD_WEB_CALLBACK": {
			long perMinute = 0;
			for (String number : new String[] { p.get("number1"), p.get("number2") }) {
				Map.Entry<String, long[]> e = store.priceFor(number);
				if (!Store.isPhoneNumber(number) || e == null || e.getValue()[0] < 0)
					throw new Fail(1, "No price for " + number);
				perMinute += e.getValue()[0];
			}
			if (user.credit < perMinute)
				throw new Fail(2, "Credit too low");
			String id = store.newId();
			store.callbacks.put(id, user.id);
			BackendServer.log("callback %s: %s -> %s", id, p.get("number1"), p.get("number2"));
			return api(0, null, "CallbackId", id);
		}
		case "CMD_CANCEL_WEB_CALLBACK":
			if (!user.id.equals(store.callbacks.get(p.get("CallbackId"))))
				throw new Fail(1, "No such callback");
			store.callbacks.remove(p.get("CallbackId"));
			return api(0, null);
		case "CMD_NUMBER_VERIFY": {
			String number = p.get("phoneNumber");
			if (!Store.isPhoneNumber(number))
				throw new Fail(1, "Not a phone number");
			if (p.containsKey("pin")) {
				// the PIN typed back: the number becomes the user's own
				if (!(Store.normalizeNumber(number) + "#" + p.get("pin").trim()).equals(store.pins.get(user.id)))
					throw new Fail(1, "Wrong PIN");
				store.pins.remove(user.id);
				user.numbers.remove(number.trim());
				user.numbers.add(0, number.trim());
				return api(0, null);
			}
			String pin = store.newPin();
			store.pins.put(user.id, Store.normalizeNumber(number) + "#" + pin);
			// no SMS gateway here: the PIN message goes to the log
			BackendServer.log("PIN for %s: %s", number, String.valueOf(p.get("pinMessage")).replace("%PIN", pin));
			return api(0, null);
		}
		default:
			throw new IllegalArgumentException("unknown command " + command);
		}
	}

	private String register(Element reg) throws Fail {
		String email = text(reg, "Email"), password = text(reg, "Password");
		if (email == null || email.trim().isEmpty() || password == null || password.isEmpty())
			throw new Fail(2, "E-mail and password are required");
		if (store.userByEmail(email) != null)
			throw new Fail(1, "E-mail already registered");
		User u = new User();
		u.id = store.newId();
		u.email = email.trim();
		u.password = password;
		u.firstname = text(reg, "FirstName");
		u.lastname = text(reg, "LastName");
		u.country = text(reg, "Country");
		String number = text(reg, "PhoneNumber");
		if (Store.isPhoneNumber(number))
			u.numbers.add(number);
		store.users.put(u.id, u);
		// whoever invited this e-mail becomes a friend
		java.util.Set<String> inviters = store.invites.remove(u.email.toLowerCase());
		if (inviters != null)
			for (String id : inviters)
				store.makeFriends(u, store.users.get(id));
		return api(0, null, "UserId", u.id);
	}

	private String session(Map<String, String> p) throws Fail {
		if (p.containsKey("fbtoken"))
			throw new Fail(1, "Facebook sign-in is not available");
		User u = null;
		String token = p.get("loginToken");
		if (token != null) {
			for (User candidate : store.users.values())
				if (token.equals(candidate.loginToken))
					u = candidate;
		} else {
			u = store.userByEmail(p.get("email"));
			if (u != null && !u.password.equals(p.get("authkey")))
				u = null;
		}
		if (u == null)
			throw new Fail(1, "Invalid login data");
		String key = store.newId() + store.newId();
		store.sessions.put(key, u.id);
		if (u.loginToken == null)
			u.loginToken = store.newId() + store.newId();
		List<String> infos = new ArrayList<String>(Arrays.asList(sessionInfo(u, key)));
		infos.addAll(Arrays.asList("LoginToken", u.loginToken));
		return api(0, null, infos.toArray(new String[0]));
	}

	private String[] sessionInfo(User u, String key) {
		return new String[] { "SessionKey", key, "UserId", u.id, "Email", u.email, "SipHost", server.host,
				"SipPort", Integer.toString(server.getSipPort()), "SipDomain", server.host, "PortMapperHost", server.host,
				"PortMapperPort", Integer.toString(server.getPortmapPort()), "S3Endpoint",
				"http://" + server.host + ":" + server.getS3Port() };
	}

	private void updateProfile(User u, Element x) {
		for (String tag : new String[] { "FirstName", "LastName", "Country", "LargeImage" }) {
			String value = text(x, tag);
			if (value == null)
				continue;
			switch (tag) {
			case "FirstName": u.firstname = value; break;
			case "LastName": u.lastname = value; break;
			case "Country": u.country = value; break;
			default: u.largeImage = value; break;
			}
		}
		String own = text(x, "OwnNumber");
		if (Store.isPhoneNumber(own)) {
			u.numbers.remove(own.trim());
			u.numbers.add(0, own.trim());
		}
		NodeList data = x.getElementsByTagName("UserData");
		for (int i = 0; i < data.getLength(); i++) {
			Element d = (Element) data.item(i);
			u.userData.put(text(d, "name"), text(d, "value"));
		}
	}

	private void editGroup(Group g, Element x) throws Fail {
		String name = text(x, "Name");
		if (name != null)
			g.name = name;
		if (x.getElementsByTagName("Members").getLength() > 0) {
			g.members.retainAll(java.util.Collections.singleton(g.owner));
			for (String id : texts(x, "Member"))
				if (store.users.containsKey(id))
					g.members.add(id);
		}
		if (g.name == null)
			throw new Fail(2, "A group needs a name");
	}

	private Group group(String id) throws Fail {
		Group g = id == null ? null : store.groups.get(id);
		if (g == null)
			throw new Fail(1, "No such group");
		return g;
	}

	private Group memberGroup(User user, String id) throws Fail {
		Group g = group(id);
		if (!g.members.contains(user.id))
			throw new Fail(2, "Not a member");
		return g;
	}

	private String removeMessages(User user, Map<String, String> p) throws Fail {
		String remote = p.get("remoteUser");
		for (int i = 0; p.containsKey("msgid" + i); i++) {
			Msg m = store.message(p.get("msgid" + i));
			if (m == null || !store.concerns(m, user.id))
				throw new Fail(1, "No such message");
			if (remote == null) {
				m.hiddenFor.add(user.id);
				continue;
			}
			// a recall: the sender removes it for both sides, and it is no longer delivered
			if (!m.from.equals(user.id))
				throw new Fail(2, "Only the sender recalls a message");
			m.hiddenFor.add(user.id);
			m.hiddenFor.add(remote);
			server.sip.dropPending(m);
		}
		return api(0, null);
	}

	// =========================================================================
	// Replies
	// =========================================================================
	/** An APIResponse; infos are name, value, name, value… */
	static String api(int status, String comment, String... infos) {
		StringBuilder sb = new StringBuilder("<APIResponse><StatusCode>").append(status).append("</StatusCode>");
		if (comment != null)
			sb.append("<Comment>").append(esc(comment)).append("</Comment>");
		for (int i = 0; i + 1 < infos.length; i += 2)
			sb.append("<Info><name>").append(esc(infos[i])).append("</name><value>").append(esc(infos[i + 1]))
					.append("</value></Info>");
		return sb.append("</APIResponse>").toString();
	}

	private String userXml(User u, String tag, boolean self) {
		StringBuilder sb = new StringBuilder("<").append(tag).append(">");
		el(sb, "Id", u.id);
		el(sb, "Email", u.email);
		el(sb, "FirstName", u.firstname);
		el(sb, "LastName", u.lastname);
		el(sb, "Country", u.country);
		el(sb, "LargeImage", u.largeImage);
		if (self) {
			el(sb, "OwnNumber", u.numbers.isEmpty() ? null : u.numbers.get(0));
			for (Map.Entry<String, String> e : u.userData.entrySet()) {
				sb.append("<UserData>");
				el(sb, "name", e.getKey());
				el(sb, "value", e.getValue());
				sb.append("</UserData>");
			}
		} else {
			sb.append("<PhoneNumbers>");
			for (String number : u.numbers)
				el(sb, "PhoneNumber", number);
			sb.append("</PhoneNumbers>");
		}
		if (!self)
			el(sb, "Online", Boolean.toString(server.sip.isOnline(u.id)));
		return sb.append("</").append(tag).append(">").toString();
	}

	private String groupXml(Group g) {
		StringBuilder sb = new StringBuilder("<Group>");
		el(sb, "Id", g.id);
		el(sb, "Name", g.name);
		el(sb, "Owner", g.owner);
		sb.append("<Members>");
		for (String id : g.members)
			el(sb, "Member", id);
		return sb.append("</Members></Group>").toString();
	}

	private String friendsXml(User user) {
		StringBuilder sb = new StringBuilder("<Friends>");
		for (String id : user.friends)
			sb.append(userXml(store.users.get(id), "Friend", false));
		for (Group g : store.groupsOf(user.id))
			sb.append(groupXml(g));
		return sb.append("</Friends>").toString();
	}

	private String contactsXml(User user) {
		StringBuilder sb = new StringBuilder("<Contacts>");
		for (String address : user.addresses) {
			User u = store.userByAddress(address);
			sb.append("<Contact>");
			el(sb, "Address", address);
			el(sb, "UserId", u == null ? null : u.id);
			sb.append("</Contact>");
		}
		return sb.append("</Contacts>").toString();
	}

	private String historyXml(User user, boolean withDeleted) {
		StringBuilder sb = new StringBuilder("<Messages>");
		for (Msg m : store.messages) {
			if (!store.concerns(m, user.id))
				continue;
			boolean deleted = m.hiddenFor.contains(user.id);
			if (deleted && !withDeleted)
				continue;
			sb.append("<Message>");
			el(sb, "Id", m.id);
			if (deleted)
				el(sb, "Deleted", "true");
			else {
				el(sb, "From", m.from);
				el(sb, "To", m.to);
				el(sb, "Time", Long.toString(m.time));
				el(sb, "Text", new String(m.body, StandardCharsets.UTF_8));
			}
			sb.append("</Message>");
		}
		return sb.append("</Messages>").toString();
	}

	private static void el(StringBuilder sb, String tag, String value) {
		if (value != null)
			sb.append('<').append(tag).append('>').append(esc(value)).append("</").append(tag).append('>');
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// =========================================================================
	// Reading posted XML
	// =========================================================================
	private static Element xml(String text) throws Fail {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
					.getDocumentElement();
		} catch (Exception e) {
			throw new Fail(2, "Unreadable XML");
		}
	}

	/** The text of the first element of that name at any depth (the root included), or null. */
	private static String text(Element root, String tag) {
		List<String> list = texts(root, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<String> texts(Element root, String tag) {
		List<String> list = new ArrayList<String>();
		if (root.getTagName().equals(tag))
			list.add(root.getTextContent());
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add(nodes.item(i).getTextContent());
		return list;
	}
}
