/*
 * Starts an FTP server on a free loopback port, with one user whose home holds a single file, and
 * logs in and lists files through an FTPClient that reports to FtpCommandLogger. A handler on the
 * named logger collects each logged message, which is then checked for direction marks, masking
 * and line endings. Also checks how FtpUtil.splitPath divides paths into a directory and a name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.ftplet.UserManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tortaria.logmx.util.log.Logger;

class FtpCommandLoggerTest {

	@Test
	void logsEachCommandAndReplyAsOneLine(@TempDir Path home) throws Exception {
		Files.writeString(home.resolve("app.log"), "x\n");
		final FtpServerFactory factory = new FtpServerFactory();
		final ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, which is read back from the listener when
		// connecting.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		final UserManager users = new PropertiesUserManagerFactory().createUserManager();
		final BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// The user manager is created without a file, and the single user is saved into it before
		// the server starts.
		users.save(user);
		factory.setUserManager(users);
		final FtpServer server = factory.createServer();
		server.start();
		final List<String> lines = new ArrayList<>();
		final Logger logger = Logger.getLogger("ftp-test");
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				lines.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		try {
			final FTPClient client = new FTPClient();
			client.addProtocolCommandListener(FtpCommandLogger.create(logger, Level.INFO));
			client.connect("127.0.0.1", factory.getListener("default").getPort());
			assertTrue(client.login("user", "secret"));
			// formatReplies puts the last reply between brackets.
			assertEquals("[230 User logged in, proceed.]", FtpUtil.formatReplies(client));
			client.enterLocalPassiveMode();
			assertEquals(1, client.listFiles().length);
			client.disconnect();
		} finally {
			server.stop();
		}
		// Sent commands start with "> " and replies with "< ". The USER argument appears as seven
		// stars even though the name has four letters, and no logged line is empty or ends in a
		// line break.
		assertTrue(lines.contains("> USER *******"), lines.toString());
		assertTrue(lines.contains("< 230 User logged in, proceed."), lines.toString());
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("> LIST")), lines.toString());
		assertTrue(lines.stream().noneMatch(l -> l.endsWith("\n") || l.endsWith("\r") || l.isEmpty()), lines.toString());
	}

	@Test
	void splitsPaths() {
		// The split is at the last "/" or "\", a path directly under the root keeps "/" as its
		// directory, and a bare name gets a null directory.
		assertArrayEquals(new String[] { "/aaa/bbb", "ccc" }, FtpUtil.splitPath("/aaa/bbb/ccc"));
		assertArrayEquals(new String[] { "/", "ccc" }, FtpUtil.splitPath("/ccc"));
		assertArrayEquals(new String[] { null, "ccc" }, FtpUtil.splitPath("ccc"));
		assertArrayEquals(new String[] { "c:\\logs", "a.log" }, FtpUtil.splitPath("c:\\logs\\a.log"));
	}
}
