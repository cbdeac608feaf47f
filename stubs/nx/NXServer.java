/*
 * Stand-in for the NX document server, which cannot be had here: an HTTPS server on 127.0.0.1 that
 * accepts one user, hands out session cookies and serves the files of a folder.
 *     java stubs/nx/NXServer.java <port, 0 for any> <folder> <user> <password> <PKCS12 key store> <store password>
 * POST /nxpub/dsweb/Login          <authorization> with username and password: 200 with a new session
 *                                  cookie in Set-Cookie when they match, 401 otherwise
 * /nxpub/dsweb/PROPFIND/<name>     the entries of the folder <folder>/<name> as XML
 * /nxpub/dsweb/Get/<name>          the file <folder>/<name>
 * Both need a session cookie (401 without one) and answer 404 for a missing name.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class NXServer {
	private static final String LOGIN = "/nxpub/dsweb/Login";
	private static final String PROPFIND = "/nxpub/dsweb/PROPFIND/";
	private static final String GET = "/nxpub/dsweb/Get/";

	private static Path root;
	private static String user;
	private static String password;
	private static final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());

	public static void main(String[] args) throws Exception {
		root = Paths.get(args[1]);
		user = args[2];
		password = args[3];
		char[] storePassword = args[5].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(Files.newInputStream(Paths.get(args[4])), storePassword);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, storePassword);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/", NXServer::handle);
		server.start();
		System.out.println("NX stand-in listening on https://127.0.0.1:" + server.getAddress().getPort());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals(LOGIN)) {
			if (authorized(exchange.getRequestBody())) {
				String session = "NXSESSION=" + UUID.randomUUID();
				sessions.add(session);
				exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
				answer(exchange, 200, "<authorized/>".getBytes(StandardCharsets.UTF_8));
			} else {
				answer(exchange, 401, new byte[0]);
			}
		} else if (!hasSession(exchange.getRequestHeaders().getFirst("Cookie"))) {
			answer(exchange, 401, new byte[0]);
		} else if (path.startsWith(PROPFIND) && Files.isDirectory(root.resolve(path.substring(PROPFIND.length())))) {
			String name = path.substring(PROPFIND.length());
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<multistatus>\n");
			try (Stream<Path> entries = Files.list(root.resolve(name)).sorted()) {
				for (Path entry : (Iterable<Path>) entries::iterator) {
					String type = Files.probeContentType(entry);
					xml.append("<response><href>").append(GET).append(name).append('/').append(entry.getFileName())
							.append("</href><displayname>").append(entry.getFileName())
							.append("</displayname><getcontenttype>").append(type == null ? "application/octet-stream" : type)
							.append("</getcontenttype></response>\n");
				}
			}
			answer(exchange, 207, xml.append("</multistatus>\n").toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith(GET) && Files.isRegularFile(root.resolve(path.substring(GET.length())))) {
			answer(exchange, 200, Files.readAllBytes(root.resolve(path.substring(GET.length()))));
		} else {
			answer(exchange, 404, new byte[0]);
		}
	}

	/** Whether the posted <authorization> names the user with the right password. */
	private static boolean authorized(InputStream body) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body);
			return user.equals(document.getElementsByTagName("username").item(0).getTextContent())
					&& password.equals(document.getElementsByTagName("password").item(0).getTextContent());
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean hasSession(String cookie) {
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				if (sessions.contains(part.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
