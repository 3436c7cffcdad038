/*
 * Runs configured external applications on a selected log entry from the tools menu, lists
 * workspaces in the selector and opens their logs, and checks mask replacement and argument
 * splitting. The log and frame are created once and shared, and each test's tabs are closed after
 * it. Menu clicks that open an error dialog are queued with invokeLater so this thread can answer
 * them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.GuiTestSupport.waitFor;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.ExternalAppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.MaskReplacer;
import com.tortaria.logmx.util.Throwables;

class ExternalAppLauncherTest {

	@TempDir
	static Path dir;
	static MainFrame frame;
	static Path log;

	@BeforeAll
	static void start() throws Exception {
		log = Files.writeString(dir.resolve("app.log"), MainFrameTest.LOG);
		frame = GuiTestSupport.start(dir);
	}

	@AfterEach
	void closeTabs() {
		GuiTestSupport.closeTabs();
	}

	@Test
	void applicationRunsOnTheSelectedEntry() throws Exception {
		final Path work = Files.createDirectories(dir.resolve("work"));
		// The script writes each argument followed by "|" to out.txt in its working directory,
		// which shows how the argument string was split and filled.
		final Path script = Files.writeString(dir.resolve("echo.sh"), "#!/bin/sh\nprintf '%s|' \"$@\" > out.txt\n");
		Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwx------"));
		// The quoted "%l: %m" stays one argument, while %n and %f each give one. For row 1, the
		// second entry, this gives "DEBUG: pool size 4|2|app.log|". The second application points
		// at a path that does not exist.
		Config.externalApps = new ArrayList<>(List.of(new ExternalAppConfig("echo", script.toString(), "\"%l: %m\" %n %f", work.toString()),
				new ExternalAppConfig("missing", dir.resolve("nothing").toString(), null, null)));
		MainFrame.onEdt(frame::updateToolsMenu);
		frame.load(log.toString(), Header.createDefault());
		MainFrame.onEdt(() -> frame.getEntriesTable().setRowSelectionInterval(1, 1));
		MainFrame.onEdt(() -> frame.toolsMenu.getItem(4).doClick());
		waitFor(() -> Files.exists(work.resolve("out.txt")), 5000);
		// The file can appear before the script has finished writing it, hence the extra wait.
		Thread.sleep(200);
		assertEquals("DEBUG: pool size 4|2|app.log|", Files.readString(work.resolve("out.txt")));

		SwingUtilities.invokeLater(() -> frame.toolsMenu.getItem(5).doClick());
		assertTrue(GuiTestSupport.answerDialog(JOptionPane.OK_OPTION).startsWith("Unable to run"));
	}

	@Test
	void workspacesAreListedAndOpenTheirLogs() throws Exception {
		final Path other = Files.writeString(dir.resolve("other.log"), MainFrameTest.LOG);
		Config.workspaces = new ArrayList<>(List.of(new Workspace("both", List.of(log.toString(), other.toString())),
				new Workspace("none", List.of())));
		final WorkspaceSelector selector = frame.workspaceSelector;
		MainFrame.onEdt(selector::update);
		final List<String> names = new ArrayList<>();
		final List<Boolean> icons = new ArrayList<>();
		MainFrame.onEdt(() -> {
			for (int i = 0; i < selector.getItemCount(); i++) {
				final Component c = selector.getRenderer().getListCellRendererComponent(new JList<>(), selector.getItemAt(i), i,
						false, false);
				names.add(((JLabel) c).getText());
				icons.add(((JLabel) c).getIcon() != null);
			}
		});
		// Two fixed entries come before the workspaces, and only the real workspaces get an icon.
		assertEquals(List.of("(no workspace)", "Default workspace", "both", "none"), names);
		assertEquals(List.of(false, false, true, true), icons);
		// Index 2 is "both", which opens its two logs; choosing index 0 afterwards leaves both
		// tabs open.
		MainFrame.onEdt(() -> selector.setSelectedIndex(2));
		waitFor(() -> frame.getViews().size() == 2 && frame.getViews().get(1).isLoaded(), 5000);
		MainFrame.onEdt(() -> selector.setSelectedIndex(0));
		Thread.sleep(300);
		assertEquals(2, frame.getViews().size());
	}

	@Test
	void masksAndQuotedArguments() {
		final LogEntry entry = new LogEntry();
		entry.setNumber(7);
		entry.setLevel(5);
		entry.setMessage("boom");
		// Level 5 shows as ERROR and %n as the number 7, while %f is left as typed here.
		assertEquals("#7 ERROR boom %f", MaskReplacer.replaceMasks(entry, "#%n %l %m %f"));
		// Runs of spaces separate arguments, and double quotes group words and are dropped. ""
		// gives an empty argument, and d"e f" joins into "de f".
		final List<String> args = Throwables.splitArguments("a  \"b c\" \"\" d\"e f\"");
		assertEquals(List.of("a", "b c", "", "de f"), args);
		// The returned list accepts additions.
		args.add(0, "x");
		assertTrue(Throwables.splitArguments("").isEmpty());
	}
}
