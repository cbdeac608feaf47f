/*
 * Exercises TUWebDav's put, mkCol, propFind and delete against an httpd WebDAV server that a
 * script starts over a class-wide temporary folder, and reads results back through
 * TUStringBuilder.generateFromURL. The server starts once before all tests with the same user and
 * password the requests send, and stops after them, so the tests share one served tree and use
 * separate paths in it.
 */
package pritatix.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.lang.TUStringBuilder;
import pritatix.util.logging.TUVerySimpleLogger;

/**
 * Runs against Apache httpd with mod_dav, started by stubs/webdav/server on 127.0.0.1:8090.
 */
class TUWebDavTest {

	private static final String HOST = "127.0.0.1";
	private static final String PORT = "8090";
	private static final String USER = "tester";
	private static final String PASSWORD = "secret";
	/** the folder the server serves; its workers may run as another user (www-data under root) */
	@TempDir
	static Path served;

	@TempDir
	Path temp;

	private final TUVerySimpleLogger logger = new TUVerySimpleLogger();

	TUWebDavTest() throws IOException {
	}

	/**
	 * Runs the server script with the action, the served folder and any extra arguments; a nonzero
	 * exit fails the setup, and with it every test of the class.
	 */
	private static void server(String action, String... credentials) throws Exception {
		List<String> command = new ArrayList<>(List.of("stubs/webdav/server", action, served.toString()));
		command.addAll(List.of(credentials));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Without read and execute for others, server workers running as a different user could
		// not enter the folder.
		Files.setPosixFilePermissions(served, PosixFilePermissions.fromString("rwxr-xr-x"));
		server("start", USER, PASSWORD);
	}

	@AfterAll
	static void stopServer() throws Exception {
		server("stop");
	}

	/**
	 * Answers whether the path exists on the server: false before a collection is made, true
	 * after.
	 */
	private boolean propFind(String path) throws Throwable {
		return TUWebDav.propFind(HOST, PORT, new URI(path), USER, PASSWORD, 5000, logger, null, "http", ":");
	}

	@Test
	void putAFolderTreeAndReadWhatLanded() throws Throwable {
		// Creates tree and tree/sub in one call and returns the sub folder, so b.xml lands one
		// level below a.txt.
		Path tree = Files.createDirectories(temp.resolve("tree").resolve("sub"));
		Files.writeString(temp.resolve("tree").resolve("a.txt"), "first file\n");
		Files.writeString(tree.resolve("b.xml"), "<b>second file</b>\n");

		// One put sends the whole folder, nested files included, and returns the status line of
		// the top-level request.
		assertEquals("HTTP/1.1 201 Created", TUWebDav.put(HOST, PORT, USER, PASSWORD, temp.resolve("tree").toFile(),
				new URI("/dav/tree"), 5000, logger, null, "http", ":"));

		assertEquals("<b>second file</b>\n", TUStringBuilder.generateFromURL(
				new URL("http://" + HOST + ":" + PORT + "/dav/tree/sub/b.xml"), USER, PASSWORD));
		// the same files are served without authentication outside /dav
		assertEquals("first file\n", TUStringBuilder.generateFromURL("session=1",
				new URL("http://" + HOST + ":" + PORT + "/tree/a.txt")));
		// A missing file raises an exception whose message carries the response code, rather than
		// giving an empty body.
		Exception missing = assertThrows(Exception.class, () -> TUStringBuilder.generateFromURL("session=1",
				new URL("http://" + HOST + ":" + PORT + "/tree/missing.txt")));
		assertTrue(missing.getMessage().contains("RESPONSE_CODE: 404"), missing.getMessage());
	}

	@Test
	void makeFindAndDeleteCollections() throws Throwable {
		assertFalse(propFind("/dav/x"));
		// A single mkCol creates x, y and z together, and propFind then finds the deepest one.
		assertEquals("HTTP/1.1 201 Created", TUWebDav.mkCol(HOST, PORT, new URI("/dav/x/y/z"),
				USER, PASSWORD, 5000, logger, null, "http", ":"));
		assertTrue(propFind("/dav/x/y/z"));

		assertEquals("HTTP/1.1 204 No Content", TUWebDav.delete(HOST, PORT,
				new URL("http://" + HOST + ":" + PORT + "/dav/x"), USER, PASSWORD, 5000, logger, null, "http", ":"));
		// Deleting x removes its children too, so y is gone as well.
		assertFalse(propFind("/dav/x/y"));
	}

	@Test
	void aWrongPasswordIsRefused() throws Throwable {
		assertEquals("dGYsaCIvOjFyZ6HogV==", TUWebDav.encodeLogin(USER, PASSWORD));

		assertThrows(IOException.class, () -> TUStringBuilder.generateFromURL(
				new URL("http://" + HOST + ":" + PORT + "/dav/"), USER, "wrong"));
		assertThrows(Exception.class, () -> TUWebDav.propFind(HOST, PORT, new URI("/dav"), USER, "wrong",
				5000, logger, null, "http", ":"));
	}
}
