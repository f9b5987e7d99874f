package stubs.backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Stand-in for the app's backend (the server behind coffee.logic.coffeeapp, which can't be had):
 * an XMPP external component (XEP-0114) that joins prosody, reads each request the app sends
 * (a NotificationIQ whose message is GBK percent-encoded JSON), does that request's work on its
 * Store, and answers with the same id, iqcode "1" and GBK-encoded JSON, or another iqcode when
 * the request fails. Run it alone with: mvn -q test-compile exec:java -Dexec.mainClass=stubs.backend.Backend
 * -Dexec.classpathScope=test (prosody must be running: stubs/servers.sh start).
 */
public class Backend {

	public static final String DOMAIN = "coffee.logic.coffeeapp";

	static final String SECRET = "coffeeapp-secret";

	static final String NAMESPACE = "androidpn:iq:notification";

	/**
	 * What a request handler answers: the iqcode and the JSON payload (or a failure text), and
	 * what is done once the answer has gone (null for nothing).
	 */
	public static final class Reply {
		final String iqcode;
		final String message;
		Runnable after;

		Reply(String iqcode, String message) {
			this.iqcode = iqcode;
			this.message = message;
		}

		static Reply ok(String json) {
			return new Reply("1", json);
		}

		static Reply fail(String text) {
			return new Reply("0", text);
		}
	}

	/** One request: its id, the sender's JID, the token and the decoded JSON (null when none). */
	public static final class Request {
		final String id;
		final String from;
		final String token;
		final JsonElement json;

		Request(String id, String from, String token, JsonElement json) {
			this.id = id;
			this.from = from;
			this.token = token;
			this.json = json;
		}

		String string() {
			return json == null || json.isJsonNull() ? "" : json.getAsString();
		}
	}

	interface Handler {
		Reply handle(Request request);
	}

	public final Store store;

	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private Socket socket;

	private Writer writer;

	public Backend(Store store) {
		this.store = store;
		new AccountRequests(store).register(handlers);
		new OrderRequests(store).register(handlers);
		new CatalogueRequests(store).register(handlers);
		new ShopRequests(store).register(handlers);
		new GoodsRequests(store).register(handlers);
		new MainRequests(store).register(handlers);
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(Store.seeded());
		backend.start();
		System.out.println("backend joined prosody as " + DOMAIN);
		Thread.currentThread().join();
	}

	/** Joins prosody as the component; returns once the handshake is accepted. */
	public synchronized void start() throws Exception {
		socket = new Socket("127.0.0.1", 5347);
		writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		final XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		send("<stream:stream xmlns='jabber:component:accept'"
				+ " xmlns:stream='http://etherx.jabber.org/streams' to='" + DOMAIN + "'>");
		nextStart(parser);
		send("<handshake>" + sha1(parser.getAttributeValue(null, "id") + SECRET) + "</handshake>");
		if (!"handshake".equals(nextStart(parser))) {
			throw new IOException("prosody refused the component handshake");
		}
		skip(parser);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (nextStart(parser) != null) {
						if ("iq".equals(parser.getName())) {
							readIq(parser);
						} else {
							skip(parser);
						}
					}
				} catch (Exception e) {
					if (!socket.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		}, "backend-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void stop() throws IOException {
		if (socket != null) {
			send("</stream:stream>");
			socket.close();
		}
	}

	/** Reads one iq stanza (the parser is on its start tag) and answers it if it is a request. */
	private void readIq(XmlPullParser parser) throws Exception {
		String id = parser.getAttributeValue(null, "id");
		String from = parser.getAttributeValue(null, "from");
		String type = parser.getAttributeValue(null, "type");
		String token = null;
		String message = null;
		boolean notification = false;
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (NAMESPACE.equals(parser.getNamespace()) && "notification".equals(parser.getName())) {
				notification = true;
			} else if (notification && "token".equals(parser.getName())) {
				token = parser.nextText();
			} else if (notification && "message".equals(parser.getName())) {
				message = parser.nextText();
			}
		}
		if (!"get".equals(type) && !"set".equals(type)) {
			return;
		}
		if (!notification) {
			send("<iq type='error' id='" + escape(id) + "' to='" + escape(from) + "' from='" + DOMAIN
					+ "'><error type='cancel'><service-unavailable"
					+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			return;
		}
		Reply reply = answer(id, from, token, message);
		send("<iq type='result' id='" + escape(id) + "' to='" + escape(from) + "' from='" + DOMAIN
				+ "'><notification xmlns='" + NAMESPACE + "'><iqcode>" + reply.iqcode + "</iqcode>"
				+ (token == null ? "" : "<token>" + escape(token) + "</token>") + "<message>"
				+ URLEncoder.encode(reply.message == null ? "" : reply.message, "GBK")
				+ "</message></notification></iq>");
		if (reply.after != null) {
			reply.after.run();
		}
	}

	/** Decodes the request and runs its handler; an unknown id or a bad request fails. */
	Reply answer(String id, String from, String token, String message) {
		Handler handler = handlers.get(id);
		if (handler == null) {
			return Reply.fail("unknown request " + id);
		}
		try {
			JsonElement json = message == null ? null
					: JsonParser.parseString(URLDecoder.decode(message, "GBK"));
			synchronized (store) {
				return handler.handle(new Request(id, from, token, json));
			}
		} catch (RuntimeException | IOException e) {
			return Reply.fail(id + " failed: " + e);
		}
	}

	/** Moves to the next start tag and returns its name, or null at the end of the stream. */
	private static String nextStart(XmlPullParser parser) throws Exception {
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				return parser.getName();
			}
			if (event == XmlPullParser.END_DOCUMENT
					|| (event == XmlPullParser.END_TAG && parser.getDepth() == 1)) {
				return null;
			}
		}
	}

	/** Skips the element whose start tag the parser is on. */
	private static void skip(XmlPullParser parser) throws Exception {
		int depth = parser.getDepth();
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
		}
	}

	private synchronized void send(String xml) throws IOException {
		writer.write(xml);
		writer.flush();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;")
				.replace("\"", "&quot;").replace(">", "&gt;");
	}

	private static String sha1(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
