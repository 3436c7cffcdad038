package unnamed;

/**
 * Which entries of the current tab a chart is drawn from.
 */
public enum EntriesSource {
	ALL_ENTRIES, DISPLAYED_ENTRIES, SELECTED_ENTRIES, MARKED_ENTRIES, FOUND_ENTRIES
}
