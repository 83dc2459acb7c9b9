/*
 * STAND-IN for the provider's web service, which can't be had here. A small HTTP server on
 * 127.0.0.1 that does the service's work from its own settings: the app config (GetDataPhoneApp),
 * registration by email with an activation code that it "mails" by logging it and keeping it in
 * mailbox, the code check that creates the account, referrals, the XML-RPC balance call, pin
 * top-ups and card payment. Card payment is a billing service: it always answers unpaid.
 *
 * The app keeps its https URLs on *.example hosts. start() installs, once per JVM, a URL handler
 * for "https" that opens http://127.0.0.1:<port> with the same path for *.example hosts and
 * fails every other host as having no network. The app's code is not changed for it.
 */
package voiceservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request by the last segment of its path. handle reads the body, parses it as a
 * URL-encoded form unless the segment is xmlrpc, and dispatches to one method per service call;
 * any other name gets a bare 404. State lives in public maps and sets that a test can read or
 * preset. start() resets only settings, so accounts, mailbox, spent pins and card requests persist
 * across calls to start(). Registration and the code check need the email to match EMAIL and
 * encodedEmail to decode to the secret_key setting followed by the address. A passing check uses
 * up the code, and a repeat sign-up for a known address, matched ignoring case, returns the same
 * account. A pin credits once until spentPins is cleared. The XML-RPC call answers only
 * customers.listCustomers with the configured login and password and a known account number.
 */
public class VoiceServiceStub {
	/** Read by the https handler on every connection, so it always reaches the running server. */
	static final String PORT_PROPERTY = "voiceservice.stub.port";
	static final Pattern EMAIL = Pattern.compile("[^@\\s,]+@[^@\\s,]+\\.[A-Za-z]{2,}");
	static final Pattern XMLRPC_MEMBER = Pattern.compile("<name>([^<]*)</name>\\s*<value>\\s*(?:<[A-Za-z0-9.]+>)?([^<]*)");

	private static VoiceServiceStub running;

	public static class Account {
		public final String email, number, password;
		public double balance;
		public final List<String> referrals = new ArrayList<String>();

		Account(String email, String number, String password, double balance) {
			this.email = email;
			this.number = number;
			this.password = password;
			this.balance = balance;
		}
	}

	/** The service's settings; start() restores the defaults and a test may change them. */
	public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
	/** The last activation code mailed to each address. */
	public final Map<String, String> mailbox = new ConcurrentHashMap<String, String>();
	/** Accounts by account number. */
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public final Set<String> spentPins = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Account numbers of the card payments asked for, in order. */
	public final List<String> cardRequests = Collections.synchronizedList(new ArrayList<String>());

	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	public final int port;

	private VoiceServiceStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
	}

	/** Starts the server once, routes https to it and restores the default settings. */
	public static synchronized VoiceServiceStub start() throws IOException {
		if (running == null) {
			running = new VoiceServiceStub();
		}
		System.setProperty(PORT_PROPERTY, String.valueOf(running.port));
		installHttpsRouting();
		running.restoreDefaults();
		return running;
	}

	void restoreDefaults() {
		settings.clear();
		settings.put("app_version", "1.0");
		settings.put("app_message", "The service is closed for maintenance. Please try again later.");
		settings.put("version_message", "A new version of the app is available. Please update it.");
		settings.put("app_stop", "run");
		settings.put("app_url", "https://voiceservice.example/download");
		settings.put("app_custommessage", "Welcome");
		settings.put("apiurl", "http://127.0.0.1:" + port + "/xmlrpc");
		settings.put("sipurl", "127.0.0.1");
		settings.put("sipurlProxy", "127.0.0.1");
		settings.put("sipport", "5060");
		settings.put("app_bottom_link", "https://voiceservice.example/help");
		settings.put("app_bottom_text", "Help");
		settings.put("secret_key", "mp-voice-2026");
		settings.put("xmlrpc_login", "YOUR_LOGIN");
		settings.put("xmlrpc_password", "YOUR_PASSWORD");
		settings.put("initial_balance", "2.00");
		settings.put("pin.111122223333", "5.00");
		settings.put("pin.444455556666", "10.00");
		settings.put("pin.777788889999", "20.00");
	}

	private static void installHttpsRouting() {
		if (System.getProperty(PORT_PROPERTY + ".routed") != null) {
			return;
		}
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				if (!url.getHost().endsWith(".example")) {
					throw new UnknownHostException(url.getHost() + ": no network");
				}
				return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT_PROPERTY)), url.getFile()).openConnection();
			}
		});
		System.setProperty(PORT_PROPERTY + ".routed", "true");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = read(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = "xmlrpc".equals(method) ? null : parseForm(body);
		String reply;
		String type = "text/xml";
		switch (method) {
		case "GetDataPhoneApp":
			reply = appConfig();
			break;
		case "GetAccountInfo":
			reply = register(form.get("email"), form.get("encodedEmail"));
			break;
		case "CheckActivationCode":
			reply = checkCode(form.get("email"), form.get("encodedEmail"), form.get("code"));
			break;
		case "SendReferralEmails":
			reply = refer(form.get("accountNumber"), form.get("referredEmails"));
			break;
		case "xmlrpc":
			reply = xmlRpc(body);
			break;
		case "AddBalanceWithPin":
			reply = json("AddBalanceWithPinResult", addBalanceWithPin(form.get("accountNumber"), form.get("pin")));
			type = "application/json";
			break;
		case "PayWithCreditCard":
			cardRequests.add(String.valueOf(form.get("accountNumber")));
			reply = json("PayWithCreditCardResult", "unpaid");
			type = "application/json";
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String appConfig() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DataPhoneApp>");
		for (String key : new String[] { "app_version", "app_message", "version_message", "app_stop", "app_url",
				"app_custommessage", "apiurl", "sipurl", "sipurlProxy", "sipport", "app_bottom_link", "app_bottom_text" }) {
			xml.append('<').append(key).append('>').append(escape(settings.get(key))).append("</").append(key).append('>');
		}
		return xml.append("</DataPhoneApp>").toString();
	}

	/** The encoded form must be Base64 of the shared secret followed by the address. */
	private boolean signedBy(String email, String encodedEmail) {
		if (email == null || encodedEmail == null || !EMAIL.matcher(email).matches()) {
			return false;
		}
		try {
			String decoded = new String(Base64.getMimeDecoder().decode(encodedEmail), StandardCharsets.UTF_8);
			return decoded.equals(settings.get("secret_key") + email);
		} catch (IllegalArgumentException notBase64) {
			return false;
		}
	}

	private String register(String email, String encodedEmail) {
		if (!signedBy(email, encodedEmail)) {
			return string("The request could not be accepted");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		mailbox.put(email, code);
		System.out.println("[voice service stub] mail to " + email + ": your activation code is " + code);
		return string("Activation code has been emailed to you");
	}

	private String checkCode(String email, String encodedEmail, String code) {
		if (!signedBy(email, encodedEmail) || code == null || !code.equals(mailbox.get(email))) {
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?><AccountInfo><Error_Message>Invalid activation code</Error_Message></AccountInfo>";
		}
		mailbox.remove(email);
		Account account = accountByEmail(email);
		if (account == null) {
			String number;
			do {
				number = String.valueOf(100000000 + random.nextInt(900000000));
			} while (accounts.containsKey(number));
			account = new Account(email, number, Long.toString(Math.abs(random.nextLong()), 36),
					Double.parseDouble(settings.get("initial_balance")));
			accounts.put(number, account);
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><AccountInfo><AccountNumber>" + account.number
				+ "</AccountNumber><password>" + account.password
				+ "</password><Successful_Message>your data has been successfully find out</Successful_Message></AccountInfo>";
	}

	private Account accountByEmail(String email) {
		for (Account account : accounts.values()) {
			if (account.email.equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	private String refer(String accountNumber, String referredEmails) {
		Account account = accountNumber == null ? null : accounts.get(accountNumber);
		if (account == null || referredEmails == null || referredEmails.trim().length() == 0) {
			return string("Failed");
		}
		List<String> emails = new ArrayList<String>();
		for (String email : referredEmails.split(",")) {
			if (!EMAIL.matcher(email.trim()).matches()) {
				return string("Failed");
			}
			emails.add(email.trim());
		}
		account.referrals.addAll(emails);
		return string("Successful");
	}

	private String xmlRpc(String call) {
		Map<String, String> members = new HashMap<String, String>();
		Matcher matcher = XMLRPC_MEMBER.matcher(call);
		while (matcher.find()) {
			members.put(matcher.group(1), matcher.group(2));
		}
		if (!call.contains("<methodName>customers.listCustomers</methodName>")) {
			return fault(1, "Unknown method");
		}
		if (!settings.get("xmlrpc_login").equals(members.get(".login"))
				|| !settings.get("xmlrpc_password").equals(members.get(".password"))) {
			return fault(2, "Authentication failed");
		}
		Account account = members.get("name") == null ? null : accounts.get(members.get("name"));
		if (account == null) {
			return fault(3, "Unknown account");
		}
		return "<?xml version=\"1.0\"?><methodResponse><params><param><value><struct><member><name>balance</name><value><double>"
				+ money(account.balance) + "</double></value></member></struct></value></param></params></methodResponse>";
	}

	private String addBalanceWithPin(String accountNumber, String pin) {
		Account account = accountNumber == null ? null : accounts.get(accountNumber);
		String value = pin == null ? null : settings.get("pin." + pin.trim());
		if (account == null) {
			return "Unknown account";
		}
		if (value == null) {
			return "Invalid pin code";
		}
		if (!spentPins.add(pin.trim())) {
			return "This pin code has already been used";
		}
		account.balance += Double.parseDouble(value);
		return "Your account has been credited with " + value + ". New balance: " + money(account.balance);
	}

	static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	static String fault(int code, String message) {
		return "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name><value><int>" + code
				+ "</int></value></member><member><name>faultString</name><value><string>" + message
				+ "</string></value></member></struct></value></fault></methodResponse>";
	}

	static String string(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://voiceservice.example/\">" + escape(text) + "</string>";
	}

	static String json(String key, String value) {
		return "{\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
