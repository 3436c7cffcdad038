/*
 * Static file helpers that read a whole file into a byte array through NIO and close a resource
 * through the Commons Compress quiet-close helper.
 */
package com.tortaria.logmx.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.compress.utils.IOUtils;

/**
 * Small file helpers.
 */
public final class IOHelper {

	private IOHelper() {
	}

	public static byte[] readBytes(final File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** Closes, ignoring null and errors */
	public static void closeQuietly(final Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}
}
