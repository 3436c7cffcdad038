/*
 * Checked exception carrying an optional message.
 */
package unnamed;

public final class ImportException extends Exception {

	public ImportException() {
		super();
	}

	public ImportException(String msg) {
		super(msg);
	}
}
