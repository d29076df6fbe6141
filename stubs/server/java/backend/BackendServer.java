/*
 * Stand-in for the backend (not to be had here): a small program that keeps users, sessions, friends,
 * groups, messages and credit in memory and serves the SDK over HTTP, SIP/UDP, a UDP port mapper and an
 * S3-style object store. It is no licence server and grants nothing: affiliate info lists no feature,
 * no account is marked verified, billing never succeeds.
 *
 * Start: BackendServer [--host localhost] [--http 8080] [--sip 5060] [--portmap 5070] [--s3 8081]
 *   [--currency USD] [--voucher CODE=5.00]… [--price +49=0.02[/0.09]]… [--access DE#BERLIN#+493012345]…
 *   [--plan Basic-9.99#120]… [--place "NAME#LAT#LNG#VICINITY"]…
 * Port 0 picks a free port. Prices: per minute for calls [/ per SMS], by longest number prefix.
 *
 * HTTP: POST to any path (";jsessionid=KEY" or the form field sessionkey names the session; an unknown
 * one answers 403). Replies <APIResponse><StatusCode/><Comment/><Info><name/><value/></Info>…</APIResponse>
 * (status 0 = done; 1 = not found/refused, 2 = not allowed or bad input), or the XML below. A refusal of
 * CMD_RENEWSESSION, _REMOVEFRIEND, _UPDATEGROUP, _REMOVECHATHISTORY, _REMOVEMSGHISTORY answers HTTP 400;
 * an unknown command HTTP 400 with status 1.
 *  CMD_USERREGISTRATION xmlobject: <Registration><FirstName/><LastName/><Country/><Email/><Password/>
 *    <DeviceId/><PhoneNumber/></Registration> → Info UserId (1: e-mail taken, 2: no e-mail/password)
 *  CMD_EXISTINGUSER email, CMD_SENDFORGOTPASSWORD email → "true"/"false"
 *  CMD_USERSESSION email + authkey (the password), or loginToken → Info SessionKey, UserId, Email, SipHost,
 *    SipPort, SipDomain, PortMapperHost, PortMapperPort, S3Endpoint, LoginToken (1: invalid login, or fbtoken)
 *  CMD_SESSIONINFO sessionkey → the same without LoginToken; CMD_RENEWSESSION → status 0
 *  CMD_AFFILIATE_INFO → Info AffiliateId, AppId (the posted ones), no feature
 *  CMD_GETUSER → <Profile><Id/><Email/><FirstName/><LastName/><Country/><LargeImage/><OwnNumber/>
 *    <UserData><name/><value/></UserData>…</Profile>
 *  CMD_UPDATEUSERPROFILE userxml (that shape; FirstName, LastName, Country, LargeImage, OwnNumber, UserData
 *    are taken) → status 0; CMD_GETUSERINFO userid or email → <User> as a friend's (1: none)
 *  CMD_GETFRIENDS → <Friends><Friend><Id/><Email/><FirstName/><LastName/><Country/><LargeImage/>
 *    <PhoneNumbers><PhoneNumber/>…</PhoneNumbers><Online>true|false</Online></Friend>…
 *    <Group>…</Group>…</Friends>, with the groups the user is a member of
 *  CMD_GETCONTACTS → <Contacts><Contact><Address/><UserId/></Contact>…</Contacts> (uploaded addresses)
 *  CMD_COMMITADDRESSES addresses: any XML with <Address>e-mail or number</Address>… → status 0; those that
 *    belong to users make them friends (both ways)
 *  CMD_INVITE xmlobject: any XML with <Email/>… → status 0, Comment; users become friends, others are
 *    invited and become friends when they register
 *  CMD_REMOVEFRIEND friendid → both ways
 *  CMD_CREATEGROUP groupxml <Group><Name/><Members><Member>id</Member>…</Members></Group> → Info GroupId;
 *    CMD_UPDATEGROUP groupxml (with <Id/>; members only); CMD_DELETEGROUP groupid (owner only);
 *    CMD_GETGROUP groupid → <Group><Id/><Name/><Owner/><Members><Member/>…</Members></Group>;
 *    CMD_JOINGROUP groupid
 *  CMD_GETMSGHISTORY [useDeletedAPI=true] → <Messages><Message><Id/><From/><To/><Time>ms</Time><Text/>
 *    </Message>…</Messages>; removed ones only with useDeletedAPI, as <Message><Id/><Deleted>true</Deleted>
 *  CMD_REMOVEMSGHISTORY msgid0..n [remoteUser: a recall, sender only, for both sides];
 *    CMD_REMOVECHATHISTORY friendid; CMD_GETRICHMSGURL key → Info URL of that stored object
 *  CMD_GETCALLMELINK → <CallMeLink><Url/><Active>true</Active></CallMeLink>
 *  CMD_GETCREDITS → Info Credit (1/10000 units), Currency, VAT (false), CallingPlan (repeated: the --plan
 *    entries, "Name-Price#minutes left", which every user holds)
 *  CMD_REDEEMVOUCHER voucher → Info Amount (the new credit; 1: unknown or used)
 *  CMD_GETPRICEFORNUMBER / CMD_GETPRICEFORSMS number → Info Price ("0.0200"), Currency, Prefix (1: none)
 *  CMD_BTCLIENT_TOKEN, CMD_BTPAYMENT_TRANSACTION → status 1, always
 *  CMD_GET_ACCESSNUMBER_COUNTRIES → Info Country (repeated: the --access entries)
 *  CMD_GET_SMARTDIALNUMBER country → Info DID (that country's access number)
 *  CMD_WEB_CALLBACK number1, number2 → Info CallbackId (1: unpriced, 2: credit below a minute of both);
 *    CMD_CANCEL_WEB_CALLBACK CallbackId
 *  CMD_NUMBER_VERIFY phoneNumber, pinMessage → status 0; the PIN message goes to the log (no SMS here);
 *    phoneNumber, pin (the PIN typed back) → status 0, the number is the user's own (1: wrong PIN)
 *
 * SIP (UDP, users are sip:USERID@SipDomain): REGISTER needs an open session; the Contact (expires, or
 * Expires; 0 unbinds) is the binding. Its 200 OK carries, as Content-Type application/x-presence, the
 * user's online friends, one id a line. When a user comes or goes, or friends change, each online friend
 * gets a MESSAGE from sip:presence@SipDomain with that body (its own list of online friends).
 * MESSAGE from a registered user to USERID, a group id or a phone number: answered 200 at once (403
 * sender not registered, 404 unknown target or unpriced SMS, 402 SMS credit too low, 480 a non-text
 * message to an offline user). The server then sends its own MESSAGE to each recipient's contact: From
 * is the sender (display name: "Firstname Lastname"), or for a group the group (display name: its name);
 * body and Content-Type as sent; every X- header of the original is kept: X-PostId (postid; set when
 * missing), and X-Id, X-PushType as the sender gave them; a group message adds X-Partner (the writer's id),
 * X-NickPartner and X-SenderName (the writer's name). text/* messages are kept for the history and wait
 * for an offline recipient's next REGISTER; others are passed on only.
 * INVITE (and any other request) to a registered USERID is proxied to its contact, with Record-Route, so
 * ACK, BYE go through the server too; CANCEL is answered and passed on. Offline user 480, unknown 404, a
 * phone number 404 without a price, 402 without credit for a minute. No telephone network or conference
 * mixer either: an INVITE to a priced phone number, or from a member to its group, is answered by the
 * server itself, 200 with an SDP naming a socket that takes the audio (the offer's first payload type);
 * that call's ACK and BYE end at the server. On the BYE of a call to a number the caller's credit goes
 * down by the price per minute for each started minute.
 *
 * Places (HTTP GET, under /places/, the SDK's sc_places_url): nearbysearch/json?location=LAT,LNG&radius=M
 * → {"results":[{name, vicinity, reference, geometry:{location:{lat, lng}}}…], "status":"OK"}, the
 * --place entries within M metres, nearest first; details/json?reference=REF → {"result":{name,
 * formatted_address (the vicinity)}, "status"}.
 *
 * Port mapper (UDP): each probe of 8 bytes or more is answered with 8 bytes, the IPv4 address and the
 * port (big-endian int) it came from.
 * S3 store (HTTP, path style): PUT /bucket/key stores (ETag = MD5, aws-chunked bodies are decoded),
 * GET /bucket/key returns it; http://host:s3port/bucket/key is its URL. The AWS client reaches it with
 * setEndpoint(S3Endpoint) and path-style access.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackendServer {

	final Store store = new Store();
	final String host;
	private int httpPort, sipPort, portmapPort, s3Port;
	private HttpServer http;
	private ServerSocket s3;
	private final ExecutorService workers = Executors.newCachedThreadPool();
	private DatagramSocket portmap;
	SipServer sip;
	private ScheduledExecutorService timer;
	private final Places places = new Places();
	/** "bucket/key" → the stored object */
	private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

	public BackendServer(String host, int httpPort, int sipPort, int portmapPort, int s3Port) {
		this.host = host;
		this.httpPort = httpPort;
		this.sipPort = sipPort;
		this.portmapPort = portmapPort;
		this.s3Port = s3Port;
	}

	// =========================================================================
	// Seed data
	// =========================================================================
	/** A voucher worth the amount, e.g. "5.00", redeemable once. */
	public BackendServer voucher(String code, String amount) {
		store.vouchers.put(code, Store.units(amount));
		return this;
	}

	/** Prices for numbers starting with the prefix: per call minute and per SMS (either may be null). */
	public BackendServer price(String prefix, String call, String sms) {
		store.prices.put(prefix, new long[] { call == null ? -1 : Store.units(call), sms == null ? -1 : Store.units(sms) });
		return this;
	}

	/** An access number entry, "DE" or "DE#BERLIN#+493012345". */
	public BackendServer accessNumber(String entry) {
		store.accessNumbers.add(entry);
		return this;
	}

	/** A calling plan every user holds, "Name-Price#minutes left". */
	public BackendServer callingPlan(String plan) {
		store.callingPlans.add(plan);
		return this;
	}

	/** A place for the places web service, "NAME#LAT#LNG#VICINITY". */
	public BackendServer place(String entry) {
		String[] p = entry.split("#", 4);
		places.places.add(new Places.Place(p[0], p.length > 3 ? p[3] : null, Double.parseDouble(p[1]), Double.parseDouble(p[2])));
		return this;
	}

	public BackendServer currency(String currency) {
		store.currency = currency;
		return this;
	}

	// =========================================================================
	// Start and stop
	// =========================================================================
	public BackendServer start() throws Exception {
		InetAddress address = InetAddress.getByName(host);
		portmap = new DatagramSocket(new InetSocketAddress(address, portmapPort));
		portmapPort = portmap.getLocalPort();
		Thread mapper = new Thread(this::portMapper, "portmapper");
		mapper.setDaemon(true);
		mapper.start();

		if (sipPort == 0)
			try (DatagramSocket probe = new DatagramSocket(new InetSocketAddress(address, 0))) {
				sipPort = probe.getLocalPort();
			}
		sip = new SipServer(this, host, sipPort);
		sip.start();

		http = HttpServer.create(new InetSocketAddress(address, httpPort), 0);
		http.createContext("/", new Api(this));
		http.createContext("/places/", places);
		http.setExecutor(workers);
		http.start();
		httpPort = http.getAddress().getPort();

		s3 = new ServerSocket(s3Port, 50, address);
		s3Port = s3.getLocalPort();
		workers.execute(this::objectStore);

		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleWithFixedDelay(sip::expire, 5, 5, TimeUnit.SECONDS);
		log("started: http %d, sip %d, portmap %d, s3 %d", httpPort, sipPort, portmapPort, s3Port);
		return this;
	}

	public void stop() {
		if (timer != null)
			timer.shutdownNow();
		if (http != null)
			http.stop(0);
		if (s3 != null)
			try {
				s3.close();
			} catch (IOException e) {
				log("s3: %s", e);
			}
		workers.shutdownNow();
		if (portmap != null)
			portmap.close();
		if (sip != null)
			sip.stop();
	}

	public int getHttpPort() {
		return httpPort;
	}

	public int getSipPort() {
		return sipPort;
	}

	public int getPortmapPort() {
		return portmapPort;
	}

	public int getS3Port() {
		return s3Port;
	}

	public String getBaseUrl() {
		return "http://" + host + ":" + httpPort + "/api";
	}

	/** The URL of the places web service (the SDK's sc_places_url). */
	public String getPlacesUrl() {
		return "http://" + host + ":" + httpPort + "/places";
	}

	void friendsChanged(String... userIds) {
		sip.friendsChanged(userIds);
	}

	static void log(String format, Object... args) {
		System.out.println("[backend] " + String.format(format, args));
	}

	// =========================================================================
	// Port mapper
	// =========================================================================
	private void portMapper() {
		byte[] buffer = new byte[64];
		while (!portmap.isClosed()) {
			try {
				DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
				portmap.receive(probe);
				byte[] source = probe.getAddress().getAddress();
				if (probe.getLength() < 8 || source.length != 4)
					continue;
				byte[] answer = ByteBuffer.allocate(8).put(source).putInt(probe.getPort()).array();
				portmap.send(new DatagramPacket(answer, 8, probe.getSocketAddress()));
			} catch (IOException e) {
				if (!portmap.isClosed())
					log("portmapper: %s", e);
			}
		}
	}

	// =========================================================================
	// S3-style object store
	// =========================================================================
	private void objectStore() {
		while (!s3.isClosed()) {
			try {
				Socket socket = s3.accept();
				workers.execute(() -> objectRequest(socket));
			} catch (IOException e) {
				if (!s3.isClosed())
					log("s3: %s", e);
			}
		}
	}

	/**
	 * One request on its own connection. Plain sockets rather than HttpServer, which would send the
	 * "ETag" header as "Etag", and the AWS client reads it by its exact name.
	 */
	private void objectRequest(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] request = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in))
				headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
			String key = new URI(request[1]).getPath().replaceFirst("^/+", "");
			if ("100-continue".equalsIgnoreCase(headers.get("expect")))
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			// No Authorization header or chunk signature is ever checked, unlike S3, which refuses
			// a request whose signature does not match; x-amz-content-sha256 is read only to spot
			// an aws-chunked body.
			String sha = headers.get("x-amz-content-sha256");
			// Every method but PUT is served as a read, so a DELETE returns the object and removes
			// nothing, unlike S3, which deletes it.
			if ("PUT".equals(request[0])) {
				// A PUT stores under any bucket name, with no bucket having to exist first, where
				// S3 answers NoSuchBucket.
				objects.put(key, sha != null && sha.startsWith("STREAMING-") ? unchunk(body) : body);
				body = new byte[0];
			} else
				body = objects.get(key);
			String status = body != null ? "200 OK" : "404 Not Found";
			String etag = body != null ? "ETag: \"" + md5(objects.get(key)) + "\"\r\n" : "";
			if (body == null)
				body = "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8);
			// No Content-Type is kept or sent back, unlike S3, which returns the one given at
			// upload.
			out.write(("HTTP/1.1 " + status + "\r\n" + etag + "Content-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			if (!"HEAD".equals(request[0]))
				out.write(body);
			out.flush();
		} catch (Exception e) {
			log("s3 request: %s", e);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r')
				sb.append((char) c);
		return sb.toString();
	}

	/** The URL of the stored object with that key (in any bucket), or null. */
	String objectUrl(String key) {
		for (String stored : objects.keySet())
			if (stored.equals(key) || stored.endsWith("/" + key))
				return "http://" + host + ":" + s3Port + "/" + stored;
		return null;
	}

	/** Decodes an aws-chunked body: "hex-size;chunk-signature=…\r\n" data "\r\n", up to size 0. */
	private static byte[] unchunk(byte[] body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pos = 0;
		while (pos < body.length) {
			int eol = pos;
			while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n'))
				eol++;
			String line = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
			int size = Integer.parseInt(line.split(";")[0].trim(), 16);
			if (size == 0)
				break;
			out.write(body, eol + 2, size);
			pos = eol + 2 + size + 2;
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// =========================================================================
	// Command line
	// =========================================================================
	public static void main(String[] args) throws Exception {
		String host = "localhost";
		int[] ports = { 8080, 5060, 5070, 8081 };
		String[] names = { "--http", "--sip", "--portmap", "--s3" };
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--host".equals(args[i]))
				host = args[i + 1];
			for (int n = 0; n < names.length; n++)
				if (names[n].equals(args[i]))
					ports[n] = Integer.parseInt(args[i + 1]);
		}
		BackendServer server = new BackendServer(host, ports[0], ports[1], ports[2], ports[3]);
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			String[] kv = value.split("=", 2);
			switch (args[i]) {
			case "--voucher": server.voucher(kv[0], kv[1]); break;
			case "--price": {
				String[] p = kv[1].split("/", 2);
				server.price(kv[0], p[0].isEmpty() ? null : p[0], p.length > 1 ? p[1] : null);
				break;
			}
			case "--access": server.accessNumber(value); break;
			case "--plan": server.callingPlan(value); break;
			case "--currency": server.currency(value); break;
			case "--place": server.place(value); break;
			}
		}
		server.start();
	}
}
