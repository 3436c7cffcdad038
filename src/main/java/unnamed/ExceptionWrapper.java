package unnamed;

/**
 * Exception wrapper: simple wrapping of an exception
 * 
 */
public final class ExceptionWrapper extends Exception {

	/**
	 * Constructor
	 * 
	 * @param msg
	 *            Message
	 * @param t
	 *            Cause of the wrapping
	 */
	public ExceptionWrapper(final String msg, final Throwable t) {
		// The cause is kept, so its stack trace stays reachable through getCause().
		super(msg, t);
	}

}
