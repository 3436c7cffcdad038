/*
 * Three policy choices, keep, replace or ask each time, whose toString gives a user-facing label.
 */
package unnamed;

public enum LocalConflictPolicy {

	KEEP_LOCAL("Keep it"),
	REPLACE_LOCAL("Replace it"),
	ASK("Ask me for each one");

	private final String label;

	private LocalConflictPolicy(String label) {
		this.label = label;
	}

	@Override
	public final String toString() {
		return this.label;
	}
}
