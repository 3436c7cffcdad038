package unnamed;

/**
 * Ends an action without an error to show.
 */
public final class CancelledActionException extends Exception {

	private static final long serialVersionUID = 1L;
}
