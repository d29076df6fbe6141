/*
 * Stand-in for the backend (not to be had here): the state of the backend stand-in, kept in memory.
 * Users, sessions, friends, groups, messages, credit, vouchers and prices. See BackendServer.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Store {

	// =========================================================================
	// Records
	// =========================================================================
	public static class User {
		public String id, email, password, firstname, lastname, country, largeImage, loginToken;
		public final List<String> numbers = new ArrayList<String>();
		public final Map<String, String> userData = new LinkedHashMap<String, String>();
		public final Set<String> friends = new LinkedHashSet<String>();
		public final Set<String> addresses = new LinkedHashSet<String>();
		/** credit in 1/10000 of the currency unit */
		public long credit;

		public String displayName() {
			String name = ((firstname == null ? "" : firstname) + " " + (lastname == null ? "" : lastname)).trim();
			return name.isEmpty() ? email : name;
		}
	}

	public static class Group {
		public String id, name, owner;
		public final Set<String> members = new LinkedHashSet<String>();
	}

	/** A chat message or an SMS, kept for history. */
	public static class Msg {
		public String id, from, to, contentType;
		public byte[] body;
		public long time;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		public final Set<String> hiddenFor = new LinkedHashSet<String>();
	}

	// =========================================================================
	// State
	// =========================================================================
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	public final List<Msg> messages = new ArrayList<Msg>();
	/** e-mail (lower case) → users who invited it */
	public final Map<String, Set<String>> invites = new HashMap<String, Set<String>>();
	public final Map<String, Long> vouchers = new HashMap<String, Long>();
	/** number prefix → {call price per minute, SMS price}, in 1/10000, -1 where there is none */
	public final TreeMap<String, long[]> prices = new TreeMap<String, long[]>();
	public final List<String> accessNumbers = new ArrayList<String>();
	/** "Name-Price#minutes left": the calling plans every user holds */
	public final List<String> callingPlans = new ArrayList<String>();
	public final Map<String, String> callbacks = new HashMap<String, String>();
	public final Map<String, String> pins = new HashMap<String, String>();
	public String currency = "USD";

	private final SecureRandom random = new SecureRandom();

	// =========================================================================
	// Helpers
	// =========================================================================
	public synchronized String newId() {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 19)
			sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	public synchronized String newPin() {
		return String.format("%04d", random.nextInt(10000));
	}

	/** "5.00" → 50000 */
	public static long units(String amount) {
		return Math.round(Double.parseDouble(amount) * 10000);
	}

	public static String amount(long units) {
		return String.format(java.util.Locale.ROOT, "%.4f", units / 10000.0);
	}

	/** Phone numbers compare by their digits, "00" counting as "+". */
	public static String normalizeNumber(String number) {
		if (number == null)
			return "";
		String n = number.replaceAll("[^0-9+]", "");
		if (n.startsWith("00"))
			n = "+" + n.substring(2);
		return n;
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("\\+?[0-9][0-9 ()/-]{2,}");
	}

	public synchronized User userByEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email == null ? "" : email.trim()))
				return u;
		return null;
	}

	/** The user an uploaded address (e-mail or phone number) belongs to, or null. */
	public synchronized User userByAddress(String address) {
		User u = userByEmail(address);
		if (u != null || !isPhoneNumber(address))
			return u;
		String n = normalizeNumber(address);
		for (User user : users.values())
			for (String number : user.numbers)
				if (normalizeNumber(number).equals(n))
					return user;
		return null;
	}

	public synchronized User userBySession(String key) {
		String id = key == null ? null : sessions.get(key);
		return id == null ? null : users.get(id);
	}

	public synchronized boolean hasSession(String userId) {
		return sessions.containsValue(userId);
	}

	public synchronized void makeFriends(User a, User b) {
		if (a == b)
			return;
		a.friends.add(b.id);
		b.friends.add(a.id);
	}

	/** Ids of groups the user is a member of. */
	public synchronized List<Group> groupsOf(String userId) {
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups.values())
			if (g.members.contains(userId))
				list.add(g);
		return list;
	}

	/** The longest prefix of the price table that the number starts with, or null. */
	public synchronized Map.Entry<String, long[]> priceFor(String number) {
		String n = normalizeNumber(number);
		Map.Entry<String, long[]> best = null;
		for (Map.Entry<String, long[]> e : prices.entrySet())
			if (n.startsWith(normalizeNumber(e.getKey())) && (best == null || e.getKey().length() > best.getKey().length()))
				best = e;
		return best;
	}

	/** Whether the user sees the message in its history. */
	public synchronized boolean concerns(Msg m, String userId) {
		if (m.from.equals(userId) || m.to.equals(userId))
			return true;
		Group g = groups.get(m.to);
		return g != null && g.members.contains(userId);
	}

	public synchronized Msg message(String id) {
		for (Msg m : messages)
			if (m.id.equals(id))
				return m;
		return null;
	}
}
