package unnamed;

/**
 * Small static helpers.
 */
public final class Utils {

	private Utils() {
	}

	/** @return true if the string is null or has no char */
	public static boolean isEmpty(final String s) {
		return s == null || s.isEmpty();
	}

	/** @return true if both are null or equal */
	public static boolean areEqual(final Object a, final Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
