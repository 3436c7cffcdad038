package com.tortaria.logmx.mgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import unnamed.LineBufferedReader;
import unnamed.OffsetLineReader;

/**
 * Reads a log of this machine, given by its path or a file: URL; subclasses read other files
 * through their own streams.
 */
public class ReaderFileManager extends LogFileManager {

	private final String url;
	private final File file;
	private LineBufferedReader reader;
	private OffsetLineReader tailReader;
	private long offset;

	public ReaderFileManager(final String url) {
		this.url = url;
		this.file = url.startsWith("file:") ? new File(URI.create(url)) : new File(url);
	}

	@Override
	public String getName() {
		return "Local file";
	}

	@Override
	public String getCurrentURL() {
		return url;
	}

	/** @return a new stream of the file's content, decompressed */
	protected InputStream openStream() throws IOException {
		if (!file.isFile())
			throw new FileNotFoundException("File not found: " + file.getAbsolutePath());
		return getDecompressedStream(new FileInputStream(file), getCompressFormatFromFileName(file.getName()));
	}

	/** @return the size and date of the file */
	protected LogFileInfo fileInfo() throws IOException {
		final LogFileInfo info = new LogFileInfo();
		info.setFileSize(file.length());
		info.setFileDate(file.lastModified());
		return info;
	}

	@Override
	public LogFileInfo prepareForReading() throws Exception {
		releaseResources(false);
		final LogFileInfo info = fileInfo();
		synchronized (READ_MUTEX) {
			reader = new LineBufferedReader(new InputStreamReader(openStream(), getEncoding()), 16384);
		}
		return info;
	}

	@Override
	public String readLine() throws Exception {
		synchronized (READ_MUTEX) {
			return reader.readLine();
		}
	}

	/**
	 * Reopens the file at the offset unless the last read ended there with a whole line.
	 */
	@Override
	public AutoRefreshLineInfo readLineAtOffset(final long offset) throws Exception {
		synchronized (READ_MUTEX) {
			if (tailReader == null || offset != this.offset || !tailReader.isLineComplete()) {
				if (tailReader != null)
					tailReader.close();
				final InputStream in = openStream();
				in.skipNBytes(offset);
				tailReader = new OffsetLineReader(new InputStreamReader(in, getEncoding()), 16384, offset);
			}
			final String line = tailReader.readLine();
			this.offset = tailReader.getOffset();
			final AutoRefreshLineInfo info = new AutoRefreshLineInfo(line, line != null && tailReader.isLineComplete());
			if (line == null) {
				tailReader.close();
				tailReader = null;
			}
			return info;
		}
	}

	@Override
	public long getCurrentOffset() {
		return offset;
	}

	@Override
	public void releaseResources(final boolean doItForEver) {
		synchronized (READ_MUTEX) {
			try {
				if (reader != null)
					reader.close();
				if (tailReader != null)
					tailReader.close();
			} catch (final IOException ex) {
				// nothing left to release
			}
			reader = null;
			tailReader = null;
		}
	}
}
