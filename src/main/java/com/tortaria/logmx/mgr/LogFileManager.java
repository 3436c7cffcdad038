package com.tortaria.logmx.mgr;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

/**
 * Reads a log from where it lives: first line by line from its start, then in tail mode from a
 * byte offset.
 */
public abstract class LogFileManager implements Cloneable {

	/** Held by each read, so that reads of one manager never interleave */
	protected final Object READ_MUTEX = new Object();

	public abstract String getName();

	/** @return the URL of the log read */
	public abstract String getCurrentURL();

	/** Opens the log for reading from its start */
	public abstract LogFileInfo prepareForReading() throws Exception;

	/** @return the next line, or null at the end of the log */
	public abstract String readLine() throws Exception;

	/** @return the line that starts at the offset, then {@link #getCurrentOffset()} is after it */
	public abstract AutoRefreshLineInfo readLineAtOffset(long offset) throws Exception;

	public abstract long getCurrentOffset();

	/** Closes what is open; doItForEver is false when reading may start again */
	public abstract void releaseResources(boolean doItForEver);

	public boolean supportFileDelete() {
		return false;
	}

	public boolean deleteFile() {
		return false;
	}

	public boolean supportFileFlush() {
		return false;
	}

	/** Empties the file */
	public boolean flushFile() {
		return false;
	}

	/** @return the name of the file, the end of the URL */
	public String getFileName() {
		return com.tortaria.logmx.util.PathUtils.fileNameOf(getCurrentURL());
	}

	public String getEncoding() {
		return "UTF-8";
	}

	/** @return the compression format of the file, by its extension, or null when not compressed */
	protected String getCompressFormatFromFileName(final String fileName) {
		final String name = fileName.toLowerCase();
		if (name.endsWith(".gz"))
			return CompressorStreamFactory.GZIP;
		if (name.endsWith(".bz2"))
			return CompressorStreamFactory.BZIP2;
		return null;
	}

	/** @return the decompressed stream, or the stream itself when format is null */
	protected InputStream getDecompressedStream(final InputStream in, final String format) throws IOException {
		if (format == null)
			return in;
		try {
			return new CompressorStreamFactory().createCompressorInputStream(format, in);
		} catch (final CompressorException ex) {
			throw new IOException(ex.getMessage(), ex);
		}
	}

	@Override
	public LogFileManager clone() throws CloneNotSupportedException {
		return (LogFileManager) super.clone();
	}
}
