/*
 * Runs the SFTP manager and the GUI against an Apache SSHD server on a random loopback port, whose
 * virtual file system is rooted in a temporary directory and which accepts user/secret by password
 * and any public key. Tests open remote logs and compare them with local copies, tail them, check
 * size, date and session release, and drive the empty and delete menu items. They also pick files
 * from a directory listing and check how user substitution parameters are parsed. After each test
 * the tabs are closed and logs/app.log is rewritten to its starting content.
 */
package com.tortaria.logmx.mgr.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.pubkey.AcceptAllPublickeyAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.AutoRefreshLineInfo;
import com.tortaria.logmx.mgr.ManagerFactory;

import unnamed.GuiTestAccess;
import unnamed.Header;
import unnamed.LogView;
import unnamed.MainFrame;
import unnamed.UserAccount;
import unnamed.UserSubstitution;
import unnamed.UserSubstitutionMode;

class SFTPFileManagerTest {

	/**
	 * Three lines but two entries, since the stack frame line joins the ERROR entry. The text is
	 * pure ASCII, so its length in chars equals its size in bytes, which the tail test relies on.
	 */
	static final String LOG = "2026-12-17 10:15:00.001 INFO [main] com.acme.App - starting\n"
			+ "2026-12-17 10:15:02.123 ERROR [w] com.acme.db.Pool - connection lost\n" + "\tat com.acme.db.Pool.get(Pool.java:42)\n";

	@TempDir
	static Path dir;
	static Path root;
	static SshServer server;
	static MainFrame frame;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		// The server serves only this directory, so remote paths such as logs/app.log resolve
		// under it.
		root = Files.createDirectories(dir.resolve("root"));
		Files.createDirectories(root.resolve("logs/old"));
		Files.createDirectories(root.resolve("etc"));
		// Minimal passwd and group files under the served root, giving names for uid 0 and gid 50.
		Files.writeString(root.resolve("etc/passwd"), "root:x:0:0:root:/root:/bin/sh\n");
		Files.writeString(root.resolve("etc/group"), "staff:x:50:\n");
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, read back with getPort for the base URL.
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host.ser")));
		server.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "secret".equals(password));
		server.setPublickeyAuthenticator(AcceptAllPublickeyAuthenticator.INSTANCE);
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.start();
		base = "sftp://user@" + server.getHost() + ":" + server.getPort() + "/";
		// The manager takes its credentials from Config.accounts; an account inserted at index 0
		// is used instead of this one, as the wrong-password test shows.
		Config.accounts = new ArrayList<>(List.of(new UserAccount("user", server.getHost(), "secret", null, null)));
		// The MainFrame every test drives, set up with the temporary directory.
		frame = GuiTestAccess.start(dir);
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@AfterEach
	void closeTabs() throws Exception {
		GuiTestAccess.closeTabs();
		// Undoes the append made by the tail test, so every test starts from the same three lines.
		Files.writeString(root.resolve("logs/app.log"), LOG);
	}

	/**
	 * Entry messages in order, the form in which views are compared.
	 */
	static List<String> messages(final LogView view) {
		return view.getEntries().stream().map(e -> e.getMessage()).collect(Collectors.toList());
	}

	static LogView open(final String url) {
		return GuiTestAccess.load(url);
	}

	@Test
	void remoteFileGivesTheRowsOfTheLocalCopy() throws Exception {
		Files.writeString(root.resolve("logs/app.log"), LOG);
		// A gzip copy of the same text, to check that a compressed remote file is read
		// decompressed.
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(root.resolve("logs/app.log.gz").toFile()))) {
			out.write(LOG.getBytes());
		}
		final Path local = Files.writeString(dir.resolve("local.log"), LOG);
		// Reference rows from a local file; both remote forms must give exactly the same messages.
		final List<String> expected = messages(open(local.toString()));
		assertEquals(expected, messages(open(base + "logs/app.log")));
		assertEquals(expected, messages(open(base + "logs/app.log.gz")));
	}

	@Test
	void tailReadsAppendedLinesAndReopensAtAPassedOffset() throws Exception {
		Files.writeString(root.resolve("logs/app.log"), LOG);
		final LogView view = open(base + "logs/app.log");
		frame.getController().startTail(view, true, 200);
		// Waiting until the offset reaches the end of the three lines makes the append below
		// arrive as new data rather than as part of the first read.
		GuiTestAccess.waitFor(() -> view.getManager().getCurrentOffset() == LOG.length(), 5000); // a poll found no more
		Files.writeString(root.resolve("logs/app.log"), "2026-12-17 10:16:00 WARN [w] com.acme.App - more\n",
				StandardOpenOption.APPEND);
		// Two entries from LOG, plus the appended WARN line.
		GuiTestAccess.waitFor(() -> view.getEntries().size() == 3, 5000);
		frame.getController().stopTail(view);

		// Reading at offset 0 after the tail gives the first line, and getCurrentOffset then
		// points at the start of the second line.
		final AutoRefreshLineInfo first = view.getManager().readLineAtOffset(0);
		assertEquals(LOG.substring(0, LOG.indexOf('\n')), first.getLine());
		final long second = view.getManager().getCurrentOffset();
		view.getManager().readLineAtOffset(second);
		// After reading further, passing the earlier offset 0 must reread from the start rather
		// than continue.
		assertEquals(first.getLine(), view.getManager().readLineAtOffset(0).getLine(), "a passed offset reopens");
		assertTrue(view.getManager().readLineAtOffset(second).getLine().contains("connection lost"));

		// The session count before closing, so the wait below sees exactly one SFTP session end
		// with the tab.
		final int sessions = server.getActiveSessions().size();
		// File menu item 6 closes the current tab.
		SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(0).getItem(6).doClick()); // Close tab
		GuiTestAccess.waitFor(() -> server.getActiveSessions().size() == sessions - 1, 5000);
	}

	/**
	 * Size and modification time come from the remote file; times are compared to the second
	 * because SFTP reports them in whole seconds.
	 */
	@Test
	void sizeAndDateAreTheRemoteOnesAndAWrongPasswordOpensNoTab() throws Exception {
		final Path file = Files.writeString(root.resolve("logs/app.log"), LOG);
		final SFTPFileManager manager = (SFTPFileManager) ManagerFactory.getInstance().createManager(base + "logs/app.log");
		final int sessions = server.getActiveSessions().size();
		manager.prepareForReading();
		assertEquals(Files.size(file), manager.getCurrentFileSize());
		assertEquals(Files.getLastModifiedTime(file).toMillis() / 1000, manager.getCurrentFileLastModifDate() / 1000);
		// After release, the server's session count must fall back to its earlier value without
		// any further call.
		manager.releaseResources(true);
		GuiTestAccess.waitFor(() -> server.getActiveSessions().size() == sessions, 5000); // released for good, on its own

		// Put first so it is the account used for this host, and its wrong password makes
		// authentication fail.
		Config.accounts.add(0, new UserAccount("user", server.getHost(), "wrong", null, null));
		try {
			// Opening blocks on the error dialog, so it runs on another thread while this one
			// answers it.
			final Thread opening = GuiTestAccess.inBackground(() -> open(base + "logs/app.log"));
			assertTrue(GuiTestAccess.answerDialog(JOptionPane.OK_OPTION).contains("Auth fail"));
			opening.join();
			// The failed open leaves no tab.
			assertEquals(0, frame.getViews().size());
		} finally {
			Config.accounts.remove(0);
		}
	}

	@Test
	void deleteAndEmptyActOnTheRemoteFile() throws Exception {
		final Path file = Files.writeString(root.resolve("logs/empty.log"), LOG);
		open(base + "logs/empty.log");
		// File menu item 5 empties the remote file after a YES answer; invokeLater is used because
		// the confirmation dialog blocks.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(5).doClick());
		GuiTestAccess.answerDialog(JOptionPane.YES_OPTION);
		GuiTestAccess.waitFor(() -> file.toFile().length() == 0, 5000);
		open(base + "logs/empty.log");
		// Item 4 deletes the file; it is reopened first so the action has a tab to act on.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(4).doClick());
		GuiTestAccess.answerDialog(JOptionPane.YES_OPTION);
		GuiTestAccess.waitFor(() -> !Files.exists(file), 5000);
	}

	@Test
	void directoryListingOpensTheFilePicked() throws Exception {
		Files.writeString(root.resolve("logs/app.log"), LOG);
		Files.writeString(root.resolve("logs/old/older.log"), LOG);
		Files.writeString(root.resolve("logs/notes.txt"), "x");
		// A link to app.log, listed with its target in column 5.
		Files.createSymbolicLink(root.resolve("logs/current.log"), Path.of("app.log"));
		// The listing dialog blocks until a row is chosen, so it runs in the background while this
		// thread reads its table.
		final Thread listing = GuiTestAccess.inBackground(
				() -> GuiTestAccess.listFiles(base + "logs", java.util.regex.Pattern.compile(".*\\.log")));
		GuiTestAccess.waitFor(() -> GuiTestAccess.table() != null, 10000);
		final JTable table = GuiTestAccess.table();
		final List<String> names = new ArrayList<>();
		for (int i = 0; i < table.getRowCount(); i++)
			names.add((String) table.getValueAt(i, 0));
		// Directories are listed with a trailing slash and kept because the filter can match files
		// beneath them; files in old/ appear with their relative path.
		assertTrue(names.containsAll(List.of("app.log", "current.log", "old/", "old/older.log")), names.toString());
		// notes.txt does not match the .log filter.
		assertFalse(names.contains("notes.txt"));
		final int app = names.indexOf("app.log");
		// Owner and group are either names from the served etc files or N/A, and the pattern
		// accepts both in each position.
		assertTrue(((String) table.getValueAt(app, 3)).matches("(root|N/A )/( N/A|staff)"), (String) table.getValueAt(app, 3));
		// Column 5 holds the link's target as a path from the served root.
		assertEquals("logs/app.log", table.getValueAt(names.indexOf("current.log"), 5));
		final int older = names.indexOf("old/older.log");
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(older, older));
		// OK opens the selected file, old/older.log, whose full URL is checked below.
		GuiTestAccess.answerDialog(JOptionPane.OK_OPTION);
		listing.join();
		GuiTestAccess.waitFor(() -> frame.getViews().size() == 1 && frame.getViews().get(0).isLoaded(), 10000);
		assertEquals(base + "logs/old/older.log", frame.getViews().get(0).getUrl());
	}

	/**
	 * The .invalid host cannot resolve, so the error must come from checking the us parameter
	 * while the manager is created.
	 */
	@Test
	void anUnknownSubstitutionFailsBeforeConnecting() {
		final Exception ex = assertThrows(Exception.class,
				() -> ManagerFactory.getInstance().createManager("sftp://user@nowhere.invalid/logs/app.log?us=x"));
		assertTrue(ex.getMessage().startsWith("Invalid value for URL param \"UserSubstit.\": [x]"), ex.getMessage());
	}

	/**
	 * us=ss maps to SUDO_SU, nu sets the user and pwd=true asks for a password; sim is absent, so
	 * simulateLogin stays false.
	 */
	@Test
	void substitutionChoicesAndTheirSettings() throws Exception {
		final SFTPFileManager manager = new SFTPFileManager();
		final UserSubstitution sudoSu = new UserSubstitution();
		SFTPFileManager.applySubstitution(LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(),
				"sftp://a@h/f?us=ss&nu=bob&pwd=true"), sudoSu);
		assertEquals(UserSubstitutionMode.SUDO_SU, sudoSu.mode);
		assertEquals("bob", sudoSu.newUser);
		assertTrue(sudoSu.needPassword);
		assertFalse(sudoSu.simulateLogin);
		// us=s with no nu fails with the missing user message.
		final Exception ex = assertThrows(Exception.class, () -> SFTPFileManager.applySubstitution(
				LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), "sftp://a@h/f?us=s"), new UserSubstitution()));
		assertTrue(ex.getMessage().startsWith("Missing new user name"));
		final UserSubstitution none = new UserSubstitution();
		// Without us, the mode stays NONE.
		SFTPFileManager.applySubstitution(LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), "sftp://a@h:22/f"), none);
		assertEquals(UserSubstitutionMode.NONE, none.mode);
		// The Host parameter holds the host without the :22 port.
		assertEquals("h", LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(), "sftp://a@h:22/f").getParameter("Host").getValue());
	}

	/**
	 * Logs in with an RSA key encrypted by a passphrase, then checks that a substitution is
	 * refused when reading is prepared, not when the manager is created.
	 */
	@Test
	void privateKeyWithPassphraseAndTheSubstitutionLimit() throws Exception {
		final Path key = dir.resolve("id_rsa");
		final KeyPair pair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		// The key file is written encrypted with the passphrase pass.
		pair.writePrivateKey(key.toString(), "pass".getBytes());
		Files.writeString(root.resolve("logs/app.log"), LOG);
		// Null password with a key file and passphrase, put first so key login is used.
		Config.accounts.add(0, new UserAccount("user", server.getHost(), null, key.toString(), "pass"));
		try {
			// Three lines give two entries, the last line being a continuation.
			assertEquals(3, open(base + "logs/app.log").getEntries().size() + 1);
			final SFTPFileManager manager = (SFTPFileManager) ManagerFactory.getInstance()
					.createManager(base + "logs/app.log?us=s&nu=bob");
			final Exception ex = assertThrows(Exception.class, manager::prepareForReading);
			assertTrue(ex.getMessage().contains("cannot start the SFTP server as another user"));
		} finally {
			Config.accounts.remove(0);
		}
	}

	/**
	 * The scheme and query are dropped and %20 is decoded to a space; null gives an empty string.
	 */
	@Test
	void extractPathTakesThePartBeforeTheQuery() {
		assertEquals("user@h/logs/a b.log", SFTPFileManager.extractPath("sftp://user@h/logs/a%20b.log?us=n"));
		assertEquals("", SFTPFileManager.extractPath(null));
	}
}
