/*
 * Tests the HTTP dispatcher and message handler without the window: two paths on one host and port
 * share one server, the same path twice is refused, posted bodies are split into lines on LF or
 * CRLF, the server stops when its last path is removed, and HTTPS works with the bundled keystore
 * but fails for a user keystore with no password.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;

class HttpDispatcherTest {

	/**
	 * The system picks a free port, released when the socket closes so getOrCreate can bind it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Returns the status code, which must be 200 for an accepted post.
	 */
	private static int post(final HttpClient client, final String url, final String body) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode();
	}

	@Test
	void twoPathsShareOneServerUntilTheLastIsRemoved() throws Exception {
		final int port = freePort();
		final HttpMessageHandler logs = new HttpMessageHandler();
		final HttpMessageHandler other = new HttpMessageHandler();
		final HttpDispatcher first = HttpDispatcher.getOrCreate("127.0.0.1", port, "logs", logs, false);
		// Same host and port, other path: getOrCreate returns the dispatcher already made rather
		// than a second server.
		final HttpDispatcher second = HttpDispatcher.getOrCreate("127.0.0.1", port, "other", other, false);
		assertEquals(first, second);
		// Registering a path that already has a handler throws, whatever the new handler is.
		final Exception ex = assertThrows(Exception.class,
				() -> HttpDispatcher.getOrCreate("127.0.0.1", port, "logs", new HttpMessageHandler(), false));
		assertTrue(ex.getMessage().contains("already listening"));

		final HttpClient client = HttpClient.newHttpClient();
		final String base = "http://127.0.0.1:" + port + "/";
		// "one\ntwo\r\nthree" gives three lines: the CR is dropped and a last line without
		// terminator is still queued.
		assertEquals(200, post(client, base + "logs", "one\ntwo\r\nthree"));
		assertEquals(200, post(client, base + "other", "four"));
		assertEquals("one", logs.nextLine(true));
		assertEquals("two", logs.nextLine(false));
		assertEquals("three", logs.nextLine(false));
		// Once the queue is empty, nextLine(false) returns null rather than waiting.
		assertNull(logs.nextLine(false));
		assertEquals("four", other.nextLine(false));

		// After one path is removed the server still answers the other; removing the last one
		// stops it, so the next post cannot connect.
		first.removeContext("logs");
		assertEquals(200, post(client, base + "other", "five"));
		first.removeContext("other");
		assertThrows(ConnectException.class, () -> post(client, base + "other", "six"));
	}

	@Test
	void httpsUsesTheBundledKeystore() throws Exception {
		final int port = freePort();
		final HttpMessageHandler handler = new HttpMessageHandler();
		final HttpDispatcher dispatcher = HttpDispatcher.getOrCreate("*", port, "secure", handler, true);
		final SSLContext trustAll = SSLContext.getInstance("TLS");
		// Accepts any server certificate, so the bundled keystore's certificate need not be
		// trusted by the JDK.
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String type) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String type) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, new SecureRandom());
		try {
			assertEquals(200, post(HttpClient.newBuilder().sslContext(trustAll).build(),
					"https://127.0.0.1:" + port + "/secure", "hello"));
			assertEquals("hello", handler.nextLine(false));
		} finally {
			dispatcher.removeContext("secure");
		}

		// An empty file given as user keystore, with no password set, makes creation fail with a
		// message about the missing password; the property is cleared in finally.
		System.setProperty("https.server.keystore.path", Files.createTempFile("user", ".keystore").toString());
		try {
			final Exception ex = assertThrows(Exception.class, () -> HttpDispatcher.getOrCreate("127.0.0.1", port, "secure", handler, true));
			assertTrue(ex.getMessage().contains("No password specified"), ex.getMessage());
		} finally {
			System.clearProperty("https.server.keystore.path");
		}
		// Binding the loopback port throws if the server still holds it, so this checks the HTTPS
		// server was released.
		new ServerSocket(port, 0, InetAddress.getLoopbackAddress()).close(); // the port is free again
	}
}
