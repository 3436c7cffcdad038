/*
 * Checks that Config.save followed by Config.load restores changed static settings and turns the
 * entries of managers.properties into system properties, working in a temporary base directory.
 */
package com.tortaria.logmx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

	@Test
	void settingsSurviveSaveAndLoad(@TempDir Path base) throws Exception {
		// Points Config's files at the temporary directory, where managers.properties is also
		// written below.
		System.setProperty("base.dir", base.toString());
		try {
			Config.MESSAGE_QUEUE_SIZE = 7;
			Config.responseHeaders = Map.of("X-Test", "yes");
			Config.save();
			// Reset in memory so the asserts can only pass if load reads the saved values back.
			Config.MESSAGE_QUEUE_SIZE = 10000;
			Config.responseHeaders = Map.of();
			Files.writeString(base.resolve("managers.properties"), "https.server.keystore.password=pw\n");
			Config.load();
			assertEquals(7, Config.MESSAGE_QUEUE_SIZE);
			assertEquals("yes", Config.getResponseHeaders().get("X-Test"));
			assertEquals("pw", System.getProperty("https.server.keystore.password"));
		} finally {
			// Static state is put back so later tests in the same JVM see the defaults.
			System.clearProperty("https.server.keystore.password");
			System.clearProperty("base.dir");
			Config.MESSAGE_QUEUE_SIZE = 10000;
			Config.responseHeaders = new java.util.LinkedHashMap<>();
		}
	}
}
