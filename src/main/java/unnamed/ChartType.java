package unnamed;

/**
 * Kinds of statistics chart.
 */
public enum ChartType {
	DISTRIBUTION, ACTIVITY
}
