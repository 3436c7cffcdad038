package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The options of the statistics dialog: which chart, from which entries, and the options of each
 * chart type. Kept in Config.chartSettings.
 */
public final class ChartSettings implements LabeledItem, Cloneable {

	public static final TimeScale[] timeScales = TimeScale.values();

	public ChartType chartType = ChartType.DISTRIBUTION;
	public EntriesSource entriesSource = EntriesSource.ALL_ENTRIES;
	/** Options kept from one chart to the next, which neither panel sets */
	public String retainedOptions;

	// activity chart
	public boolean comparedCount;
	public List<ColumnKey> userFields;
	public ColumnKey valueField = new DefaultField(3);
	public TimeScale timeScale = TimeScale.MINUTE;
	/** "sum" or "avg" */
	public String aggregateFunction = "sum";
	public String dateFormat;
	public boolean activityShowLegend = true;
	public boolean showAnnotation;

	// distribution chart
	public ColumnKey distributionField = new DefaultField(3);
	public ColumnKey numericField;
	public boolean emitterOnly;
	public boolean distributionShowLegend = true;
	public boolean showLabels = true;
	public boolean showValues;
	public boolean shortenNames;

	private ChartSettings() {
	}

	public ChartSettings(ChartType chartType, EntriesSource entriesSource) {
		this.chartType = chartType;
		this.entriesSource = entriesSource;
	}

	/** @return the default settings */
	public static ChartSettings createDefault() {
		return new ChartSettings();
	}

	@Override
	public final String getTitle() {
		return "Statistics settings";
	}

	@Override
	public final String getDescription() {
		return chartType + " chart";
	}

	@Override
	public final JsonNode toJson() {
		return JsonNodes.getMapper().valueToTree(this);
	}

	@Override
	public final Object clone() {
		try {
			final ChartSettings copy = (ChartSettings) super.clone();
			copy.userFields = userFields == null ? null : new ArrayList<>(userFields);
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
