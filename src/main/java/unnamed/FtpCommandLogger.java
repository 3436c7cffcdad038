package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ProtocolCommandEvent;

import com.tortaria.logmx.util.log.Logger;

/**
 * Creates a PrintCommandListener that prints a FTP command in the given logger, over multiple output/buffering iterations
 */
public final class FtpCommandLogger extends PrintCommandListener {
	
	/** Buffer to write into */
	private StringWriter buffer;
	
	/** Logger */
	private final Logger logger;
	
	/** Log level */
	private final Level level;
	
	/** Simple private constructor that allocates the initial buffer */
	private FtpCommandLogger(final PrintWriter writer, final Logger logger, final Level lvl) {
		// The parent listener writes every command and reply into this writer; create() makes sure
		// buffer is the StringWriter behind it.
		super(writer, true, '\0', true);
		this.buffer = new StringWriter();
		this.logger = logger;
		this.level = lvl;
	}
	
	/**
	 * Instantiates a PrintCommandListener that prints a FTP command in the given logger, over multiple output/buffering iterations
	 */
	public static FtpCommandLogger create(final Logger logger, final Level lvl) {
		// Fields init
		@SuppressWarnings("resource")
		final StringWriter initialBuffer = new StringWriter();
		@SuppressWarnings("resource")
		final FtpCommandLogger instance = new FtpCommandLogger(new PrintWriter(initialBuffer), logger, lvl);
		// The constructor's own StringWriter is not the one the PrintWriter writes to. Without
		// this swap, flushLine would read a buffer that never fills.
		instance.buffer = initialBuffer;
		
		return instance;
	}
	
	/** {@inheritDoc} */
	@Override
	public final synchronized void protocolCommandSent(final ProtocolCommandEvent event) {
		// Synchronized so that sent and received events cannot interleave in the shared buffer
		// between the write and the flush.
		super.protocolCommandSent(event);	// writes into buffer
		flushLine();
	}

	/** {@inheritDoc} */
	@Override
	public final synchronized void protocolReplyReceived(final ProtocolCommandEvent event) {
		super.protocolReplyReceived(event);	// writes into buffer
		flushLine();
	}
	
	/**
	 * Flush any data of this command into the underlying logger.
	 */
	private void flushLine() {
		// remove trailing \n or \r if any
		StringBuffer msg = this.buffer.getBuffer();
		
		// At most one trailing '\n' and then one '\r' are stripped, so "USER x\r\n" is logged as
		// "USER x".
		int last  = msg.length()-1;
		if (msg.charAt(last) == '\n')
			msg.setLength(last);
		
		last  = msg.length()-1;
		if (msg.charAt(last) == '\r')
			msg.setLength(last);
		
		// flush content in logger
		this.logger.log(this.level, this.buffer.toString());
		
		// reset msg buffer
		msg.setLength(0);
	}
	
}
