package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of an entry by the letter of their mask: %n number, %l level, %m message.
 */
public final class EntryValueFactory {

	private static final EntryValueFactory INSTANCE = new EntryValueFactory();

	private final Map<Character, EntryValue> values = new LinkedHashMap<>();

	private EntryValueFactory() {
		values.put('n', new EntryNumberValue(this));
		values.put('l', new EntryLevelValue(this));
		values.put('m', new EntryMessageValue(this));
	}

	public static EntryValueFactory getInstance() {
		return INSTANCE;
	}

	/** @return the values by mask letter */
	public Map<Character, EntryValue> getValues() {
		return values;
	}
}
