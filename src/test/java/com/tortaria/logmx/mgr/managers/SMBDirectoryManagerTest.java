/*
 * Runs the smb and smb-dir managers and the GUI against a local samba server on port 1445, started
 * by .ci/samba.sh, whose share logs exposes SHARE as smbtest. Fixture files are written straight
 * into the share directory, so changes made here are what the server serves. Tests compare an SMB
 * file with its local copy and tail it, and merge the .log files of a directory in the ways its
 * URL parameters select. They also list and pick files, build file URLs, check failures and URL
 * formatting, and test the path filter.
 */
package com.tortaria.logmx.mgr.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogURL;
import com.tortaria.logmx.mgr.LogURLFormatter;
import com.tortaria.logmx.mgr.ManagerFactory;
import com.tortaria.logmx.util.PathUtils;

import unnamed.GuiTestAccess;
import unnamed.LogView;
import unnamed.MainFrame;
import unnamed.UserAccount;

/**
 * Against Debian's samba on 127.0.0.1:1445 (.ci/samba.sh, started here when it is not running).
 */
class SMBDirectoryManagerTest {

	/**
	 * Base URL of the share logs on the test server; the files under SHARE appear below it as
	 * smbtest/...
	 */
	static final String SMB = "smb://smbtest@127.0.0.1:1445/logs/";
	static final Path SHARE = Path.of("target/samba/share/smbtest");

	@TempDir
	static Path dir;
	static MainFrame frame;

	@BeforeAll
	static void start() throws Exception {
		// The script must exit with 0, meaning the server is up before any test runs.
		assertEquals(0, new ProcessBuilder("bash", ".ci/samba.sh").inheritIO().start().waitFor());
		Files.createDirectories(SHARE.resolve("dir/sub"));
		// One entry whose message has a continuation line.
		Files.writeString(SHARE.resolve("app.log"), "2026-12-17 10:00:01 INFO [t] a.A - one\n\tmore\n");
		// b.log and c.log interleave in time (b1 at 10:00:01, c1 at 10:00:02, b2 at 10:00:03);
		// d.txt does not match the .log filters, and sub/e.log is only reached when recursing.
		Files.writeString(SHARE.resolve("dir/b.log"), "2026-12-17 10:00:01 INFO [t] a.A - b1\n2026-12-17 10:00:03 INFO [t] a.A - b2\n");
		Files.writeString(SHARE.resolve("dir/c.log"), "2026-12-17 10:00:02 INFO [t] a.A - c1\n");
		Files.writeString(SHARE.resolve("dir/d.txt"), "2026-12-17 10:00:02 INFO [t] a.A - d1\n");
		Files.writeString(SHARE.resolve("dir/sub/e.log"), "2026-12-17 10:00:00 INFO [t] a.A - e1\n");
		// c.log is made an hour old so the t=5 parameter leaves it out.
		Files.setLastModifiedTime(SHARE.resolve("dir/c.log"), FileTime.fromMillis(System.currentTimeMillis() - 3600000));
		// Credentials the managers take for smbtest at 127.0.0.1.
		Config.accounts = new ArrayList<>(List.of(new UserAccount("smbtest", "127.0.0.1", "secret", null, null)));
		frame = GuiTestAccess.start(dir);
	}

	@AfterEach
	void closeTabs() {
		GuiTestAccess.closeTabs();
	}

	/**
	 * Messages joined by commas, so merge order shows as one string.
	 */
	static String messages(final LogView view) {
		return view.getEntries().stream().map(e -> e.getMessage()).collect(Collectors.joining(","));
	}

	@Test
	void smbFileGivesTheLocalRowsAndTails() throws Exception {
		final LogView view = GuiTestAccess.load(SMB + "smbtest/app.log");
		assertEquals(messages(GuiTestAccess.load(SHARE.resolve("app.log").toString())), messages(view));
		// Starts tailing; the appended WARN line must become the second entry.
		frame.getController().startTail(view, true, 200);
		Files.writeString(SHARE.resolve("app.log"), "2026-12-17 10:00:09 WARN [t] a.A - two\n", StandardOpenOption.APPEND);
		GuiTestAccess.waitFor(() -> view.getEntries().size() == 2, 5000);
		frame.getController().stopTail(view);
		// The continuation stays inside the first message, and the tailed line follows it.
		assertEquals("one\n\tmore,two", messages(view));
	}

	@Test
	void directoryFilesOpenInOneMergedTab() throws Exception {
		final String url = "smb-dir://smbtest@127.0.0.1:1445/logs/smbtest/dir?f=.*\\.log";
		// Without i, the files are merged one after another: b1, b2, then c1.
		assertEquals("b1,b2,c1", messages(GuiTestAccess.load(url)));
		// i=true interlaces entries by date: 10:00:01, 10:00:02, 10:00:03.
		assertEquals("b1,c1,b2", messages(GuiTestAccess.load(url + "&i=true")));
		// r=true takes in sub/e.log.
		assertTrue(messages(GuiTestAccess.load(url + "&r=true")).contains("e1"));
		// t=5 leaves out c.log, dated an hour back.
		assertEquals("b1,b2", messages(GuiTestAccess.load(url + "&t=5")));
		// a=true shows a dialog naming the evaluation version; the view count then stays at the
		// four tabs opened above, so no tab is added.
		final Thread tail = GuiTestAccess.inBackground(() -> GuiTestAccess.load(url + "&a=true"));
		assertTrue(GuiTestAccess.answerDialog(JOptionPane.OK_OPTION).contains("evaluation version"));
		tail.join();
		assertEquals(4, frame.getViews().size());
	}

	@Test
	void directoryListingOpensTheFilePicked() throws Exception {
		final Thread listing = GuiTestAccess.inBackground(() -> GuiTestAccess.listFiles(SMB + "smbtest/dir", Pattern.compile(".*\\.log")));
		GuiTestAccess.waitFor(() -> GuiTestAccess.table() != null, 10000);
		final javax.swing.JTable table = GuiTestAccess.table();
		final List<String> names = new ArrayList<>();
		for (int i = 0; i < table.getRowCount(); i++)
			names.add((String) table.getValueAt(i, 0));
		// Sorted because the listing order is not checked; d.txt is left out and sub/ is listed
		// along with its file.
		assertEquals(List.of("b.log", "c.log", "sub/", "sub/e.log"), names.stream().sorted().collect(Collectors.toList()));
		final int e = names.indexOf("sub/e.log");
		javax.swing.SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(e, e));
		// OK opens the chosen sub/e.log.
		GuiTestAccess.answerDialog(JOptionPane.OK_OPTION);
		listing.join();
		GuiTestAccess.waitFor(() -> frame.getViews().size() == 1 && frame.getViews().get(0).isLoaded(), 10000);
		assertEquals("e1", messages(frame.getViews().get(0)));
	}

	/**
	 * buildFileUrl turns smb-dir into smb and appends the entry's relative path after the
	 * directory, adding the slash when the URL has none, and works at the share root too.
	 */
	@Test
	void fileUrlsKeepLoginHostAndShare() throws Exception {
		final SMBDirectoryManager manager = (SMBDirectoryManager) ManagerFactory.getInstance()
				.createManager("smb-dir://smbtest@127.0.0.1:1445/logs/smbtest/dir/");
		assertEquals("smb://smbtest@127.0.0.1:1445/logs/smbtest/dir/sub/e.log",
				manager.buildFileUrl(new FileEntry("sub/e.log", false, 0, null, null, null, null)));
		final SMBDirectoryManager noSlash = (SMBDirectoryManager) ManagerFactory.getInstance()
				.createManager("smb-dir://smbtest@127.0.0.1:1445/logs/smbtest/dir");
		assertEquals("smb://smbtest@127.0.0.1:1445/logs/smbtest/dir/x.log",
				noSlash.buildFileUrl(new FileEntry("x.log", false, 0, null, null, null, null)));
		final SMBDirectoryManager root = (SMBDirectoryManager) ManagerFactory.getInstance()
				.createManager("smb-dir://smbtest@127.0.0.1:1445/logs/");
		assertEquals("smb://smbtest@127.0.0.1:1445/logs/x.log", root.buildFileUrl(new FileEntry("x.log", false, 0, null, null, null, null)));
	}

	/**
	 * A missing share, a missing directory and an unknown login each give an error dialog and open
	 * no tab.
	 */
	@Test
	void missingShareDirectoryOrWrongPasswordOpenNoTab() throws Exception {
		for (final String url : new String[] { "smb://smbtest@127.0.0.1:1445/nosuchshare/a.log",
				"smb-dir://smbtest@127.0.0.1:1445/logs/smbtest/nosuchdir", "smb://other@127.0.0.1:1445/logs/smbtest/app.log" }) {
			final Thread open = GuiTestAccess.inBackground(() -> GuiTestAccess.load(url));
			final String message = GuiTestAccess.answerDialog(JOptionPane.OK_OPTION);
			assertTrue(message.contains("Exception"), message);
			open.join();
		}
		assertEquals(0, frame.getViews().size());
	}

	/**
	 * The backslash of a domain login survives parsing. Optional parameters are written only when
	 * set, each after its own ? as the expected string shows, and clearing Interlace merge drops
	 * i=true.
	 */
	@Test
	void formatLeavesOutOptionalPartsNotSet() throws Exception {
		final SMBDirectoryManager manager = new SMBDirectoryManager();
		final LogURL url = LogURL.parse(manager.getTemplateLogURL(), manager.getURLPattern(),
				"smb-dir://dom\\u@h/s/d?i=true&t=5");
		assertEquals("dom\\u", url.getParameter("Domain\\Login").getValue());
		assertEquals("smb-dir://dom\\u@h/s/d?i=true?t=5", LogURLFormatter.format(manager.getURLPattern(), url));
		url.getParameter("Interlace merge").setValue(null);
		assertEquals("smb-dir://dom\\u@h/s/d?t=5", LogURLFormatter.format(manager.getURLPattern(), url));
	}

	@Test
	void filtersMatchFilesAndTheDirectoriesAboveThem() {
		final Pattern logs = Pattern.compile("app/.*\\.log");
		assertTrue(PathUtils.matchesFilter("app/x.log", logs));
		// A directory matches when files beneath it could match, so app/ passes and web/ does not.
		assertTrue(PathUtils.matchesFilter("app/", logs));
		assertTrue(!PathUtils.matchesFilter("web/", logs));
		assertTrue(!PathUtils.matchesFilter("app/x.txt", logs));
		// A null filter matches everything.
		assertTrue(PathUtils.matchesFilter("anything", null));
	}
}
