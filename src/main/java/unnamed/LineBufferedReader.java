package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Buffered line reader with a limit on the number of chars read
 */
public final class LineBufferedReader extends Reader {
	
	/* The input stream */
	private Reader in;
	
	/** Character buffer */
	private char cb[];
	
	/** Number of chars read since last count reset */
	private int charCount = 0;
	
	/** Limit: max number of chars read before EOF */
	private int charLimit = 0;
	
	/** Number of chars in the buffer */
	private int nChars;
	
	/** Next char to read */
  private int nextChar;
	
	/** Invalidated  mark position */
	private static final int INVALIDATED = -2;
	
	/** Position of last mark */
	private int markedChar = -1;
	
	/** Read ahead limit of last mark */
	private int readAheadLimit = 0; /* Valid only when markedChar > 0 */
	
	/** If the next character is a line feed, skip it */
	private boolean skipLF = false;
	
	/** The skipLF flag when the mark was set */
	private boolean markedSkipLF = false;
	
	/** Initial capacity of the StringBuffer used to build a line */
	private static int LINE_CAPACITY = 80;
	
	
	/**
	 * Creates a buffering character-input stream.
	 *
	 * @param in A Reader
	 * @param sz Input-buffer size (unused)
	 */
	public LineBufferedReader(final Reader in, final int sz) {
		super(in);
		
		this.in = in;
		// A fixed buffer of 8 * 1024 * 2 = 16384 chars; the sz argument has no effect.
		this.cb = new char[8 * 1024 * 2];
		this.nChars = 0;
		this.nextChar = 0;
		// No read limit applies until setReadLimit is called.
		this.charLimit = Integer.MAX_VALUE;
	}
	
	/**
	 * Checks to make sure that the stream has not been closed
	 * 
	 * @throws IOException
	 */
	private void ensureOpen() throws IOException {
		// close() sets in to null, which marks the reader as closed.
		if (in == null)
			throw new IOException("Stream closed");
	}
	
	/**
	 * Reads a single character.
	 * 
	 * @see java.io.BufferedReader#read()
	 * @throws IOException If this reader is closed
	 */
	@Override
	public final int read() throws IOException {
		synchronized (lock) {
			ensureOpen();
			
			for (;;) {
				if (nextChar >= nChars) {
					fill();
					if (nextChar >= nChars)
						return -1;
				}
				// A '\r' ended the previous line, so a '\n' right after it belongs to the same
				// terminator and is skipped.
				if (skipLF) {
					skipLF = false;
					if (cb[nextChar] == '\n') {
						nextChar++;
						continue;
					}
				}
				return cb[nextChar++];
			}
		}
	}
	
	/**
	 * Reads characters into a portion of an array, reading from the underlying stream if necessary
	 */
	private int readBuffered(final char[] cbuf, final int off, final int len)
			throws IOException {
		// if no more charbuffer, fill it
		if (nextChar >= nChars) {
			// Large reads bypass the buffer only when no mark must be kept and no pending '\n'
			// needs checking; both of those need the data in cb.
			if (len >= cb.length && markedChar < 0 && !skipLF) {
				return in.read(cbuf, off, len);
			}
			fill();
		}

		// fill  returned EOF
		if (nextChar >= nChars)
			return -1;

		// skip merge LF at beginning of buffer
		if (skipLF) {
			skipLF = false;
			if (cb[nextChar] == '\n') {
				nextChar++;
				if (nextChar >= nChars)
					fill();
				if (nextChar >= nChars)
					return -1;
			}
		}

		// Copies only what is already buffered, so one call can return fewer than len chars.
		final int n = Math.min(len, nChars - nextChar);
		System.arraycopy(cb, nextChar, cbuf, off, n);
		// incr by number read
		nextChar += n;
		return n;
	}
	
	/**
	 * Read characters into a portion of an array.
	 *
	 * @see java.io.BufferedReader#read(char[], int, int)
	 * @param off Offset of buffer
	 * @param len Maximum number of chars to read
	 */
	@Override
	public final int read(final char cbuf[], final int off, final int len)
			throws IOException {
		synchronized (lock) {
			ensureOpen();
			// The check off + len < 0 catches int overflow of the sum.
			if (off < 0 || off > cbuf.length || len < 0
					|| off + len > cbuf.length || off + len < 0) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}

			int n = readBuffered(cbuf, off, len);
			if (n <= 0)
				return n;

			// larger than underlying buffer output
			while (n < len && in.ready()) {
				final int n1 = readBuffered(cbuf, off + n, len - n);
				if (n1 <= 0)
					break;
				n += n1;
			}
			return n;
		}
	}
	
	/**
	 * Fill the character buffer. If the mark is valid, the buffer is filled without invalidating the mark. invalidate
	 * mark unless fits buffer
	 */
	@SuppressWarnings("null")
	private void fill() throws IOException {
		int dst;
		if (markedChar < 0) {
			// No mark
			dst = 0;
		} else {
			// Marked
			final int delta = nextChar - markedChar;
			// Reading past readAheadLimit since the mark drops the mark, and the whole buffer is
			// refilled from 0.
			if (delta >= readAheadLimit) {
				// Gone past read-ahead limit: Invalidate mark
				markedChar = INVALIDATED;
				readAheadLimit = 0;
				dst = 0;
			} else {
				if (readAheadLimit <= cb.length) {
					// Shuffle in the current buffer
					System.arraycopy(cb, markedChar, cb, 0, delta);
					markedChar = 0;
					dst = delta;
				} else {
					// Reallocate buffer to accommodate read-ahead limit
					char ncb[] = new char[readAheadLimit];
					System.arraycopy(cb, markedChar, ncb, 0, delta);
					cb = ncb;
					markedChar = 0;
					dst = delta;
				}
				nextChar = nChars = delta;
			}
		}

		// A read of 0 or the end of the source (-1) leaves the buffer empty, which callers take as
		// end of data.
		final int n = in.read(cb, dst, cb.length - dst);
		if (n > 0) {
			nChars = dst + n;
			nextChar = dst;
		}
	}
	
	/**
	 * Line reader method
	 * 
	 * @param ignoreLF Unused
	 * @return Null if EOF, else line content (chars up to next \n
	 * @throws IOException If this stream is closed (forced closing error)
	 */
	private String readLine(final boolean ignoreLF) throws IOException {
		StringBuffer s = null;
		int startChar;
		
		// If last call was a \r, ignore this \n and start with nextChar
		int omitLF = skipLF ? 1 : 0;
		
		synchronized (lock) {
			ensureOpen();
			
			bufferLoop: for (;;) {
				// The limit is checked only between buffer chunks, so a line already in the buffer
				// is returned whole. With a limit of 10, a 20-char line is returned and the next
				// call gives null.
				if (charCount >= charLimit) {
					// No more allowed character to read
					return null;
				}
				
				// Read next char
				if (nextChar >= nChars) {
					fill();
				}
				
				// Early EOF
				if (nextChar >= nChars) {
					// A last line with no terminator is still returned; an empty remainder gives
					// null.
					if (s != null && s.length() > 0) {
						return s.toString();
					} else {
						return null;
					}
				}
				
				// \n\r
				boolean eol = false;
				char c = 0;
				int i;
				
				// Omit omitLF
				if (omitLF != 0 && cb[nextChar] == '\n') {
					// The skipped '\n' still counts toward the char limit.
					charCount++;
					nextChar++;
				}
				skipLF = false;
				omitLF = 0;
				
				charLoop: for (i = nextChar; i < nChars; i++) {
					c = cb[i];				// current char
					charCount++;			// incr by 1
					// A '\n' or a '\r' alone ends a line, and each counts toward the limit.
					if ((c == '\n') || (c == '\r')) {
						eol = true;			// this is the end of line
						break charLoop;
					}
				}
				
				startChar = nextChar;
				nextChar = i;
				
				if (eol) {
					// eol detected
					String str;
					if (s == null) {
						str = new String(cb, startChar, i - startChar);
					} else {
						s.append(cb, startChar, i - startChar);
						str = s.toString();
					}
					
					nextChar++;
					
					// merge CRLF
					if (c == '\r') {
						// A following '\n' is swallowed on the next call, even across a refill, so
						// "a\r\nb" yields "a" then "b".
						skipLF = true;
					}
					
					return str;
				}
				
				if (s == null)
					s = new StringBuffer(LINE_CAPACITY);
				
				s.append(cb, startChar, i - startChar);
			}
		}
	}
	
	/**
	 * Reads a line of text. A line is considered to be terminated by any one of a line feed ('\n'), a carriage return
	 * ('\r'), or a carriage return followed immediately by a line feed.
	 * 
	 * @return A String containing the contents of the line, not including any line-termination characters, or null if
	 *         the end of the stream has been reached or if current limit has been reached
	 * 
	 * @exception IOException If an I/O error occurs
	 * 
	 * @see java.io.LineNumberReader#readLine()
	 */
	public final String readLine() throws IOException {
		return readLine(false);
	}
	
	/**
	 * Skips characters.
	 *
	 * @see java.io.BufferedReader#skip(long)
	 * @param n The number of chars to skip
	 * @return The number of chars actually skipped
	 * @throws IllegalArgumentException If {@code n} is negative
	 * @throws IOException If an I/O error occurs
	 */
	@Override
	public final long skip(final long n) throws IOException {
		if (n < 0)
			throw new IllegalArgumentException("skip value is negative");
		synchronized (lock) {
			ensureOpen();
			long r = n; // unconsumed chars remaining
			while (r > 0) {
				if (nextChar >= nChars)
					fill();
				if (nextChar >= nChars) { // EOF
					break;
				}
				// A '\n' left over from a "\r\n" is consumed here without counting as a skipped
				// char.
				if (skipLF) { // pending \n. new line
					skipLF = false;
					if (cb[nextChar] == '\n') {
						nextChar++;
					}
				}
				long d = nChars - nextChar;
				if (r <= d) {
					nextChar += r;
					r = 0;
					break;
				} else {
					r -= d;
					nextChar = nChars;
				}
			}
			return n - r;
		}
	}
	
	/**
	 * Tells whether this stream is ready to be read.
	 *
	 * @return True if the next read() is guaranteed not to block for input, false otherwise. Note that returning false
	 *         does not guarantee that the next read will block.
	 * @throws IOException If an I/O error occurs
	 */
	@Override
	public final boolean ready() throws IOException {
		synchronized (lock) {
			ensureOpen();

			// Pending \n, in case of \r\n
			if (skipLF) {
				// EOF or buffered line
				if (nextChar >= nChars && in.ready()) {
					fill();
				}
				// A pending '\n' after '\r' is dropped here so it does not count as readable data.
				if (nextChar < nChars) {
					if (cb[nextChar] == '\n')
						nextChar++;
					skipLF = false;
				}
			}
			return (nextChar < nChars) || in.ready();
		}
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * @return true, this reader always supports mark
	 */
	@Override
	public final boolean markSupported() {
		return true;
	}
	
	/**
	 * Marks the present position in the stream. Subsequent calls to reset() will attempt to reposition the stream to
	 * this point.
	 *
	 * @param readAheadLimit Limit on the number of characters that may be read while still preserving the mark. An
	 *           attempt to reset the stream after reading characters up to this limit or beyond may fail. A limit value
	 *           larger than the size of the input buffer will cause a new buffer to be allocated whose size is no
	 *           smaller than limit. Therefore large values should be used with care.
	 * @exception IllegalArgumentException If {@code readAheadLimit < 0}
	 * @exception IOException If an I/O error occurs
	 */
	@Override
	public final void mark(final int readAheadLimit) throws IOException {
		if (readAheadLimit < 0) {
			throw new IllegalArgumentException("Read-ahead limit < 0");
		}
		synchronized (lock) {
			ensureOpen();
			this.readAheadLimit = readAheadLimit;
			markedChar = nextChar;
			markedSkipLF = skipLF;
		}
	}
	
	/**
	 * Resets the stream to the most recent mark.
	 *
	 * @exception IOException If the stream has never been marked, or if the mark has been invalidated
	 */
	@Override
	public final void reset() throws IOException {
		synchronized (lock) {
			ensureOpen();
			if (markedChar < 0)
				throw new IOException((markedChar == INVALIDATED) ? "Mark invalid" : "Stream not marked");
			nextChar = markedChar;
			skipLF = markedSkipLF;
		}
	}
	
	/**
	 * Closes this stream, and clears the buffer
	 *
	 * @throws IOException If an I/O error occurs
	 */
	@Override
	public final void close() throws IOException {
		synchronized (lock) {
			if (in == null)
				return;
			in.close();
			in = null;
			// The buffer is released; later calls fail in ensureOpen.
			cb = null;
		}
	}
	
	/**
	 * Reset the char count
	 */
	public final void resetCount(final int alreadyParsed) {
		// Restarts counting toward the limit set by setReadLimit.
		this.charCount = 0;
	}
	
	/**
	 * Limit of chars read before generating an EOF
	 */
	public final void setReadLimit(final int sz) {
		// The limit counts every char scanned by readLine, including terminators, since the last
		// resetCount.
		this.charLimit = sz;
	}

}
