/*
 * Drives the running program and its HTTP classes end to end: lines posted over HTTP or HTTPS to
 * an http-listener URL become entries of a tab, a second listen on the same path is refused with a
 * dialog, a full message queue sets and clears an overflow flag, and update packages are
 * downloaded, kept and checked. All tests share one main window, started once on a temporary base
 * directory, and every tab is closed after each test. The network tests bind ports the system
 * reported free, post with the JDK HTTP client, and the update test serves a folder from a
 * separate Java process whose address it stores in the updates.site property.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.answerDialog;
import static unnamed.GuiTestSupport.inBackground;
import static unnamed.GuiTestSupport.waitFor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;

class HttpAndUpdateTest {

	/**
	 * Static, so JUnit makes one directory for the whole class; start() hands it to the program as
	 * its base directory.
	 */
	@TempDir
	static Path dir;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		frame = GuiTestSupport.start(dir);
	}

	/**
	 * The frame outlives each test, so tabs opened by one test are closed here before the next
	 * starts.
	 */
	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	/**
	 * Port 0 makes the system choose a free port; the socket is closed on return so the code under
	 * test can bind that port itself.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * send blocks until the response arrives, and the body is discarded because only the effect on
	 * the receiver is checked.
	 */
	static void post(final HttpClient client, final String url, final String body) throws Exception {
		client.send(HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.discarding());
	}

	/**
	 * The trust manager accepts every server certificate chain without checks, so the HTTPS post
	 * works whatever certificate the listener presents.
	 */
	static HttpClient trustingClient() throws Exception {
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String t) {
			}

			public void checkServerTrusted(X509Certificate[] c, String t) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, new SecureRandom());
		return HttpClient.newBuilder().sslContext(context).build();
	}

	/**
	 * Shared by the HTTP and HTTPS tests: scheme is what the client posts with, query the listener
	 * options appended to the listener URL (the HTTPS test passes s=true).
	 */
	void receive(final String scheme, final String query, final HttpClient client) throws Exception {
		final int port = freePort();
		final String listener = "http-listener://127.0.0.1:" + port + "/logs" + query;
		final LogView view = GuiTestAccess.load(listener);
		// Each of the three lines starts with its own timestamp and level, so they make three
		// entries, the last with message "three".
		post(client, scheme + "://127.0.0.1:" + port + "/logs", "2026-12-17 10:00:01 INFO [t] a.A - one\n"
				+ "2026-12-17 10:00:02 WARN [t] a.A - two\n2026-12-17 10:00:03 ERROR [t] a.A - three\n");
		// Posted lines reach the view on another thread, so the test polls for up to 5 s instead
		// of checking right after the post.
		waitFor(() -> view.getFilteredEntries().size() == 3, 5000);
		assertEquals("three", view.getEntries().get(2).getMessage());

		// A second load of the same path shows a modal message; it runs on another thread so this
		// one can answer the dialog, and join waits until that load has returned.
		final Thread again = inBackground(() -> GuiTestAccess.load(listener));
		assertTrue(answerDialog(JOptionPane.OK_OPTION).contains("already listening"));
		again.join();
		// A different path on the same port is accepted and gets its own tab.
		final LogView other = GuiTestAccess.load("http-listener://127.0.0.1:" + port + "/other" + query);
		post(client, scheme + "://127.0.0.1:" + port + "/other", "2026-12-17 10:00:04 INFO [t] b.B - four\n");
		waitFor(() -> other.getEntries().size() == 1, 5000);
		// Item 6 of menu 0 closes the current tab; two clicks close the two listener tabs opened
		// above.
		for (int i = 0; i < 2; i++)
			MainFrame.onEdt(() -> frame.getJMenuBar().getMenu(0).getItem(6).doClick()); // Close tab
		// Binding the port throws if a listener still holds it, so this checks that closing both
		// tabs released it.
		new ServerSocket(port).close(); // the port is free again
	}

	@Test
	void postedLinesBecomeEntries() throws Exception {
		receive("http", "", HttpClient.newHttpClient());
	}

	@Test
	void postedLinesOverHttps() throws Exception {
		receive("https", "?s=true", trustingClient());
	}

	@Test
	void aFullQueueSetsTheOverflowFlag() throws Exception {
		// With room for two lines, the third of "a\nb\nc\n" cannot be queued; finally sets the
		// size to 10000 again so other tests are not affected.
		Config.MESSAGE_QUEUE_SIZE = 2;
		try {
			final HttpMessageHandler handler = new HttpMessageHandler();
			final int port = freePort();
			// The last argument false asks for plain HTTP; the HTTPS tests pass true.
			final HttpDispatcher dispatcher = HttpDispatcher.getOrCreate("127.0.0.1", port, "q", handler, false);
			post(HttpClient.newHttpClient(), "http://127.0.0.1:" + port + "/q", "a\nb\nc\n");
			dispatcher.removeContext("q");
			// The flag stays set after the context is removed and the first line "a" is still
			// queued; resetOverflow(true) clears the flag.
			assertTrue(handler.hasOverflowed());
			assertEquals("a", handler.nextLine(false));
			handler.resetOverflow(true);
			assertFalse(handler.hasOverflowed());
		} finally {
			Config.MESSAGE_QUEUE_SIZE = 10000;
		}
	}

	/** Starts the update site stand-in of stubs/ on a free port, serving the folder */
	static Process site(final Path folder, final String... options) throws Exception {
		final int port = freePort();
		// Runs the JDK's java launcher on the single source file with the port and the served
		// folder, then any extra options.
		final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/UpdateSite.java", Integer.toString(port), folder.toString()));
		command.addAll(List.of(options));
		final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, taken as the sign it is ready; with
		// errors merged into output, a failure message also ends the wait.
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		System.setProperty("updates.site", "http://127.0.0.1:" + port);
		return process;
	}

	@Test
	void updateDownloadsOnceAndDropsOlderVersions() throws Exception {
		final Path served = Files.createDirectories(dir.resolve("site"));
		// A 100000-byte file of zeros, so the downloaded length can be checked exactly.
		Files.write(served.resolve("package.tgz"), new byte[100000]);
		final Path tmp = Files.createDirectories(dir.resolve("tmp"));
		final String systemTmp = System.getProperty("java.io.tmpdir");
		// Downloads go to a LogMX_update folder under java.io.tmpdir, so pointing it at the test
		// directory keeps them there; the system value is put back at the end.
		System.setProperty("java.io.tmpdir", tmp.toString());
		final Path updates = tmp.resolve("LogMX_update");
		Files.createDirectories(updates);
		// An older version already in the folder, which must be deleted once v8.0.0 is downloaded.
		final Path older = Files.writeString(updates.resolve("LogMX_update_v7.0.0.tgz"), "old");
		final Process site = site(served);
		try {
			final List<Integer> progress = new ArrayList<>();
			UpdatesDownloader.downloadUpdate("v8.0.0", progress::add);
			final File update = updates.resolve("LogMX_update_v8.0.0.tgz").toFile();
			assertEquals(100000, update.length());
			assertEquals(100, (int) progress.get(progress.size() - 1));
			assertFalse(Files.exists(older));
			final long written = update.lastModified();
			// Waiting over a second lets a rewrite change the modification time even where it has
			// one-second resolution; the second call must only report 100 and leave the time as it
			// was.
			Thread.sleep(1100);
			progress.clear();
			UpdatesDownloader.downloadUpdate("v8.0.0", progress::add);
			assertEquals(List.of(100), progress, "already there: not downloaded again");
			assertEquals(written, update.lastModified());

			// Through the window the same download ends with a dialog whose message holds the
			// file's absolute path.
			frame.downloadUpdate("v8.0.0");
			assertTrue(answerDialog(JOptionPane.OK_OPTION).contains(update.getAbsolutePath()));
		} finally {
			site.destroy();
		}
		// A site started with --no-hash must fail the integrity check; one serving text/html must
		// fail the content type check.
		for (final String[] options : new String[][] { { "--no-hash" }, { "--type", "text/html" } }) {
			final Process bad = site(served, options);
			try {
				final Exception ex = assertThrows(Exception.class, () -> UpdatesDownloader.downloadUpdate("v9.0.0", p -> {
				}));
				assertTrue(ex.getMessage().contains(options.length == 1 ? "Cannot verify update file integrity" : "Invalid content type"),
						ex.getMessage());
			} finally {
				bad.destroy();
			}
		}
		System.setProperty("java.io.tmpdir", systemTmp);
	}
}
