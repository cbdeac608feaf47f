/*
 * Starts the NXServer program from stubs/nx over HTTPS with a key pair made on the spot. It then
 * checks that NXCookie logs in, lists a collection and fetches a document with the session cookie,
 * that TUStringBuilder fetches with that cookie, and that TUWebDav over HTTPS checks the host name
 * against the certificate. One server serves all tests; its port is read from its first output
 * line, and the client trusts it because the trust store is the server's own key store.
 */
package tran.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.lang.TUStringBuilder;
import pritatix.net.TUWebDav;
import pritatix.util.logging.TUVerySimpleLogger;

/**
 * Runs against the NX stand-in stubs/nx/NXServer.java, over HTTPS with a key made by keytool.
 */
class NXCookieTest {

	private static final String HOST = "localhost";

	@TempDir
	static Path temp;

	private static Process server;

	private static String port;

	@BeforeAll
	static void startServer() throws Exception {
		// Collection-10 and Document-2637 are the names that the listing and document assertions
		// below depend on.
		Path root = Files.createDirectories(temp.resolve("root"));
		Files.createDirectories(root.resolve("Collection-10"));
		Files.writeString(root.resolve("Collection-10").resolve("first.txt"), "first");
		Files.writeString(root.resolve("Collection-10").resolve("second.xml"), "<second/>");
		Files.writeString(root.resolve("Document-2637"), "the document\n");
		String keyStore = temp.resolve("nx.p12").toString();
		// Uses the keytool and java of the running runtime.
		String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
		// The certificate carries only the host name the tests use, both as its common name and as
		// a DNS alternative name, and the last test relies on this.
		assertEquals(0, new ProcessBuilder(bin + "keytool", "-genkeypair", "-alias", "nx", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
				"-keystore", keyStore, "-storepass", "changeit").inheritIO().start().waitFor());

		// Port 0 lets the server pick a free port; its first output line ends with that port after
		// the last colon.
		server = new ProcessBuilder(bin + "java", "stubs/nx/NXServer.java", "0", root.toString(), "tester", "secret",
				keyStore, "changeit").redirectErrorStream(true).start();
		String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		port = started.substring(started.lastIndexOf(':') + 1);
		// These are set before any client connection is made, so the default SSL context trusts
		// the generated certificate.
		System.setProperty("javax.net.ssl.trustStore", keyStore);
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	private static String cookie(String password) throws Exception {
		return NXCookie.getHTTPCookie(HOST, port, "NX", "nxpub/dsweb/Login", "tester", password);
	}

	@Test
	void loginGivesACookieOnlyForTheRightPassword() throws Exception {
		assertTrue(cookie("secret").startsWith("NXSESSION="));
		// The server answers 401 for a wrong password, and getHTTPCookie then gives null instead
		// of a cookie.
		assertNull(cookie("wrong"));
	}

	@Test
	void propfindListsTheCollectionAndGetReturnsTheDocument() throws Exception {
		String cookie = cookie("secret");

		String listing = new String(NXCookie.getPropfind(HOST, port, "NX", "nxpub/dsweb/Login", cookie).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(listing.contains("<displayname>first.txt</displayname>") && listing.contains("<displayname>second.xml</displayname>"), listing);
		assertEquals("the document\n", new String(NXCookie.getFileContent(HOST, port, "NX", "nxpub/dsweb/Login", cookie).readAllBytes(), StandardCharsets.UTF_8));

		// An unknown session also gets 401, which getPropfind turns into null.
		assertNull(NXCookie.getPropfind(HOST, port, "NX", "nxpub/dsweb/Login", "NXSESSION=unknown"));
	}

	@Test
	void generateFromURLWithTheCookie() throws Exception {
		assertEquals("the document\n", TUStringBuilder.generateFromURL(cookie("secret"),
				new URL("https://" + HOST + ":" + port + "/nxpub/dsweb/Get/Document-2637")));
	}

	@Test
	void webDavOverHttpsTalksOnlyToTheHostThatTheCertificateNames() throws Exception {
		// TUWebDav sends no cookie, so the stand-in answers 401 once a request reaches it
		Exception reached = assertThrows(Exception.class, () -> TUWebDav.propFind(HOST, port, new URI("/nxpub"),
				"tester", "secret", 5000, new TUVerySimpleLogger(), null, "https", ":"));
		// The message ends in the 401 status line, so the TLS handshake with the named host
		// succeeded.
		assertTrue(reached.getMessage().endsWith("HTTP/1.1 401 Unauthorized"), reached.getMessage());
		// the certificate names localhost, not 127.0.0.1
		Exception refused = assertThrows(Exception.class, () -> TUWebDav.propFind("127.0.0.1", port, new URI("/nxpub"),
				"tester", "secret", 5000, new TUVerySimpleLogger(), null, "https", ":"));
		// With the numeric host the handshake fails the name check, so no HTTP status is ever
		// seen.
		assertFalse(refused.getMessage().contains("401"), refused.getMessage());
	}
}
