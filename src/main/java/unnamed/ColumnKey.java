/*
 * Base for column keys, each holding a text value and a one-character type code: 's' for String,
 * 'i' for Integer, 'd' for Double. The parse factory turns a double-quoted string into a TextField
 * holding the inner text, and reads anything else as a base-10 integer for a DefaultField. The
 * create factory gives a DefaultField for indexes below the default field count, and a TextField
 * of the name otherwise. Static helpers map type codes to and from classes.
 */
package unnamed;

import com.tortaria.logmx.util.log.Logger;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ColumnKey {

	protected String value = null;
	protected transient char type = 's'; // 's', 'i' or 'd'

	private final static Pattern QUOTED_PATTERN =
			Pattern.compile("^\\\"(.*)\\\"$");

	private static Logger LOG = Logger.getLogger("EF");

	public ColumnKey(String value, char type) {
		this.value = value;
		this.type = type;
	}

	public final String getValue() {
		return value;
	}

	public final char getType() {
		return this.type;
	}

	public final void setType(char type) {
		this.type = type;
	}

	public final boolean isNumeric() {
		return this.type == 'i' || this.type == 'd';
	}

	public abstract String formatValue(
			com.tortaria.logmx.business.LogEntry entry,
			List<MergeSource> mergeSources);

	public abstract int getIndex();

	@Override
	public abstract boolean equals(Object other);

	public abstract ColumnKey copy();

	@Override
	public abstract String toString();

	/**
	 * For example, "\"host\"" yields a TextField of host, and "3" yields DefaultField(3). "abc"
	 * fails to parse, so it is logged and null is returned, which callers must handle.
	 */
	public static ColumnKey parse(String key) {
		Matcher m = QUOTED_PATTERN.matcher(key);
		if (m.matches()) {
			return new TextField(m.group(1), 's');
		}
		try {
			return new DefaultField(Integer.parseInt(key, 10));
		} catch (Exception e) {
			LOG.warn("Invalid FID", e);
			return null;
		}
	}

	public static ColumnKey create(int iFID, String keyName) {
		if (iFID < com.tortaria.logmx.business.LogEntry.DEFAULT_FIELDS.length) {
			return new DefaultField(iFID);
		}
		return new TextField(keyName, 's');
	}

	/**
	 * A null class, or any class other than Integer and Double, maps to 's'.
	 */
	public static char typeCodeOf(Class<?> type) {
		if (type != null) {
			if (type.equals(Integer.class)) {
				return 'i';
			} else if (type.equals(Double.class)) {
				return 'd';
			}
		}
		return 's';
	}

	public static Class<?> classOfType(char type) {
		if (type == 'i') {
			return Integer.class;
		} else if (type == 'd') {
			return Double.class;
		}
		return String.class;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
