package unnamed;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.compress.utils.IOUtils;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.util.log.Logger;

/**
 * Http message handler.
 */
public final class HttpMessageHandler implements HttpHandler {

	/** Queue of messages to insert. */
	private final BlockingQueue<String> queue = new LinkedBlockingQueue<>(Config.MESSAGE_QUEUE_SIZE);

	/** {@link Logger} */
	private static final Logger LOG = Logger.getLogger("HTTPMessageHandler");
	
	/** True if queue overflow has been detected */
	private volatile boolean queueOverflowed = false;

	/** {@inheritDoc} */
	@Override
	public final void handle(final HttpExchange exchange) throws IOException {
		// read content
		final BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody()));
		String line;
		// Each body line becomes a separate queue entry, without its line terminator.
		while ((line = reader.readLine()) != null) {
			// insert in queue
			if (!this.queue.offer(line)) {
				LOG.severe("Queue buffer full");
				this.queueOverflowed = true;
			}
		}
		IOUtils.closeQuietly(reader);

		// Reply status
		final Headers h = exchange.getResponseHeaders();
		for (final Map.Entry<String,String> entry : Config.getResponseHeaders().entrySet())
			h.set(entry.getKey(), entry.getValue());
		// A length of -1 sends the headers with no response body.
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1); // no payload
	}

	/**
	 * Get next buffered message.
	 *
	 * @param wait true to wait for next message, if none was buffered.
	 * @return next buffered message.
	 */
	public final String nextLine(final boolean wait) {
		if (wait) {
			try {
				// Blocks until a line arrives. On interrupt, the trace is printed, the thread keeps
				// its interrupt status and null is returned, just as poll() does on an empty queue.
				return this.queue.take();
			} catch (final InterruptedException ex) {
				ex.printStackTrace();
				Thread.currentThread().interrupt();
			}
		} else {
			return this.queue.poll();
		}
		return null;
	}
	
	/**
	 * @return True if queue overflow has been detected by the message handler.
	 */
	public final boolean hasOverflowed() {
		return this.queueOverflowed;
	}
	
	/**
	 * Reset queue overflow info   
	 */
	public final void resetOverflow(final boolean lineWasConsumed) {
		this.queueOverflowed = false;
	}

}
