/*
 * Checks the text helpers: case-insensitive search with the needle first and the text second, line
 * reading that treats LF, CR and CRLF alike and can be capped, and the shared worker pool's thread
 * naming.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class TextReadingTest {

	@Test
	void matcherIgnoresCase() {
		assertEquals(4, CaseInsensitiveMatcher.indexOfIgnoreCase("TIMEOUT", "got timeout"));
		// A needle longer than the text can never match, so the result is -1.
		assertEquals(-1, CaseInsensitiveMatcher.indexOfIgnoreCase("timeouts", "timeout"));
		// An empty needle matches at the start, index 0.
		assertEquals(0, CaseInsensitiveMatcher.indexOfIgnoreCase("", "x"));
		assertTrue(CaseInsensitiveMatcher.startsWithIgnoreCase("ERR", "error"));
		assertFalse(CaseInsensitiveMatcher.startsWithIgnoreCase("warn", "error"));
	}

	@Test
	void readerSplitsOnEveryLineEndUntilTheEnd() throws Exception {
		// The last line has no line end and is still returned, and null then marks the end of
		// input.
		final LineBufferedReader reader = new LineBufferedReader(new StringReader("a\nb\rc\r\nd"), 0);
		assertEquals("a", reader.readLine());
		assertEquals("b", reader.readLine());
		assertEquals("c", reader.readLine());
		assertEquals("d", reader.readLine());
		assertNull(reader.readLine());
		reader.close();
	}

	@Test
	void readerStopsAtItsLimit() throws Exception {
		final LineBufferedReader reader = new LineBufferedReader(new StringReader("line 0\nline 1\nline 2\n"), 0);
		reader.setReadLimit(10);
		assertEquals("line 0", reader.readLine());
		assertEquals("line 1", reader.readLine());
		assertNull(reader.readLine());
		// Resetting the count lets reading go on from where the limit stopped it.
		reader.resetCount(0);
		assertEquals("line 2", reader.readLine());
	}

	@Test
	void workerPoolRunsTasksOnItsThreads() throws Exception {
		assertTrue(WorkerPool.getInstance().getExecutor().submit(() -> Thread.currentThread().getName()).get()
				.startsWith("Worker-"));
	}
}
