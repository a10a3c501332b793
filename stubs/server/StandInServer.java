/*
 * Stand-in for the three web services that the app calls and that can't be reached here: the
 * Last.fm API (auth.getMobileSession, track.updateNowPlaying, track.scrobble), the weather feed
 * that GoogleWeatherConditionFinderImpl reads, and the app website's latest-version query. The app
 * reaches it as its HTTP proxy (http.proxyHost and http.proxyPort), so the code's URLs stay as
 * they are; requests are told apart by their path.
 *
 *   java stubs/server/StandInServer.java PORT [--account USER:PASSWORD]... [--weather CITY=CONDITION]...
 *        [--latest VERSION_CODE VERSION_NAME]
 *
 * PORT 0 takes a free port. It prints "listening on 127.0.0.1:PORT", then a line for each track
 * sent as now playing or scrobbled.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers each proxied request on its own thread by its path, using the accounts, weather and
 * latest version given on the command line, and keeps Last.fm sessions in memory only.
 */
public class StandInServer {

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> weather = new HashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private String latestVersionCode;
	private String latestVersionName;

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer();
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--account")) {
				String[] account = args[++i].split(":", 2);
				server.passwords.put(account[0], account[1]);
			} else if (args[i].equals("--weather")) {
				String[] city = args[++i].split("=", 2);
				server.weather.put(city[0], city[1]);
			} else if (args[i].equals("--latest")) {
				server.latestVersionCode = args[++i];
				server.latestVersionName = args[++i];
			}
		}
		try (ServerSocket socket = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on 127.0.0.1:" + socket.getLocalPort());
			System.out.flush();
			while (true) {
				Socket client = socket.accept();
				new Thread(() -> server.serve(client)).start();
			}
		}
	}

	private void serve(Socket client) {
		try (client) {
			InputStream in = client.getInputStream();
			String requestLine = line(in);
			int contentLength = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					contentLength = Integer.parseInt(header.substring(15).trim());
				}
			}
			String body = new String(in.readNBytes(contentLength), StandardCharsets.UTF_8);
			// A request line is the method, the target and the protocol; a target with a space in it
			// is refused, as an HTTP server does.
			String[] parts = requestLine.split(" ");
			String target = parts.length == 3 ? parts[1] : "";
			if (target.startsWith("http://")) {
				target = target.substring(target.indexOf('/', 7));
			}
			String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
			String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
			String[] response;
			if (parts.length != 3) {
				response = new String[] {"400 Bad Request", "text/plain", "bad request"};
			} else if (path.startsWith("/2.0")) {
				response = lastFm(form(body.isEmpty() ? query : body));
			} else if (path.equals("/ig/api")) {
				response = weather(form(query).get("weather"));
			} else if (path.endsWith("/find_latest.do") && latestVersionCode != null) {
				response = new String[] {"200 OK", "application/json",
						"{\"versionCode\":" + latestVersionCode + ",\"versionName\":\"" + latestVersionName + "\"}"};
			} else {
				response = new String[] {"404 Not Found", "text/plain", "not found"};
			}
			byte[] content = response[2].getBytes(StandardCharsets.UTF_8);
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.1 " + response[0] + "\r\nContent-Type: " + response[1] + "; charset=utf-8\r\nContent-Length: "
					+ content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(content);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String[] lastFm(Map<String, String> call) throws Exception {
		String method = call.getOrDefault("method", "");
		if (method.equals("auth.getMobileSession")) {
			String user = call.get("username");
			String password = passwords.get(user);
			// Unlike Last.fm, neither api_key nor api_sig is checked here, so any signature or
			// none is accepted; only the authToken must match the MD5 of the user name plus the
			// MD5 of the password given with --account.
			if (password == null || !md5(user + md5(password)).equals(call.get("authToken"))) {
				return lastFmError(4, "Authentication Failed - You do not have permissions to access the service");
			}
			String key = UUID.randomUUID().toString().replace("-", "");
			// Session keys live only in this process, so after a restart every key the app saved
			// is refused with error 9, whereas Last.fm session keys do not expire.
			sessions.put(key, user);
			return lastFmOk("<session><name>" + xml(user) + "</name><key>" + key + "</key><subscriber>0</subscriber></session>");
		}
		if (method.equals("track.updateNowPlaying") || method.equals("track.scrobble")) {
			String user = sessions.get(call.getOrDefault("sk", ""));
			if (user == null) {
				return lastFmError(9, "Invalid session key - Please re-authenticate");
			}
			// Only the plain single-track fields are read; Last.fm's indexed batch form of
			// track.scrobble (artist[0], track[0] and so on) would be read here as missing fields.
			String track = "<track corrected=\"0\">" + xml(call.get("track")) + "</track><artist corrected=\"0\">"
					+ xml(call.get("artist")) + "</artist><album corrected=\"0\">" + xml(call.get("album"))
					+ "</album><albumArtist corrected=\"0\"></albumArtist>";
			String played = call.get("artist") + " - " + call.get("track") + " (" + call.get("album") + ") for " + user;
			if (method.equals("track.updateNowPlaying")) {
				System.out.println("now playing: " + played);
				System.out.flush();
				return lastFmOk("<nowplaying>" + track + "<ignoredMessage code=\"0\"></ignoredMessage></nowplaying>");
			}
			System.out.println("scrobbled: " + played);
			System.out.flush();
			return lastFmOk("<scrobbles accepted=\"1\" ignored=\"0\"><scrobble>" + track + "<timestamp>" + call.get("timestamp")
					+ "</timestamp><ignoredMessage code=\"0\"></ignoredMessage></scrobble></scrobbles>");
		}
		return lastFmError(3, "Invalid Method - No method with that name in this package");
	}

	private String[] weather(String city) {
		String condition = weather.get(city);
		String current = condition == null ? "<problem_cause data=\"\"/>"
				: "<forecast_information><city data=\"" + xml(city) + "\"/></forecast_information>"
						+ "<current_conditions><condition data=\"" + xml(condition) + "\"/></current_conditions>";
		return new String[] {"200 OK", "text/xml",
				"<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather module_id=\"0\">" + current + "</weather></xml_api_reply>"};
	}

	private static String[] lastFmOk(String content) {
		return new String[] {"200 OK", "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"ok\">" + content + "</lfm>"};
	}

	private static String[] lastFmError(int code, String message) {
		return new String[] {"403 Forbidden", "text/xml",
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<lfm status=\"failed\"><error code=\"" + code + "\">" + message + "</error></lfm>"};
	}

	private static Map<String, String> form(String body) {
		Map<String, String> values = new HashMap<>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static String xml(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
