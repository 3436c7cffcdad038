package unnamed;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import com.tortaria.logmx.Config;
import com.tortaria.logmx.business.LogEntry;

/**
 * Draws the chart that Config.chartSettings describes, from the entries of the chosen source of the
 * current tab, in a window of its own.
 */
public final class ChartDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Names longer than this are shortened when asked */
	static final int SHORT_NAME = 30;

	final transient JFreeChart chart;

	public ChartDialog() {
		super(MainFrame.getInstance(), false);
		final ChartSettings settings = Config.chartSettings;
		final LogView view = MainFrame.getInstance().getCurrentLogView();
		final List<LogEntry> entries = entriesOf(settings.entriesSource, view);
		setTitle((settings.chartType == ChartType.DISTRIBUTION ? "Distribution graph" : "Activity graph") + " - ["
				+ view.getUrl() + "]");
		chart = settings.chartType == ChartType.DISTRIBUTION ? distribution(settings, entries)
				: activity(settings, entries, view.getMarkManager().getMarkedEntries());
		add(new ChartPanel(chart));
		setSize(800, 550);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** @return the entries of the view that the source names */
	static List<LogEntry> entriesOf(EntriesSource source, LogView view) {
		final MainFrame frame = MainFrame.getInstance();
		switch (source) {
		case DISPLAYED_ENTRIES:
			return view.getFilteredEntries();
		case SELECTED_ENTRIES:
			return frame.getSelectedEntries();
		case MARKED_ENTRIES:
			return view.getMarkManager().getMarkedEntries();
		case FOUND_ENTRIES:
			final List<LogEntry> found = new ArrayList<>();
			for (FoundEntry entry : SearchManager.getInstance().getFoundEntries()) {
				found.add(entry.getEntry());
			}
			return found;
		default:
			return view.getEntries();
		}
	}

	/** @return the value of the field for the entry; an emitter's package when asked */
	static String valueOf(ColumnKey field, LogEntry entry, boolean packageOnly) {
		final String value = field.formatValue(entry, null);
		return packageOnly && field.getIndex() == 3 && value.contains(".") ? value.substring(0, value.lastIndexOf('.')) : value;
	}

	/** @return the number in the field, 0 when there is none */
	static double numberOf(ColumnKey field, LogEntry entry) {
		final Object value = entry.getUserField(field.getValue());
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/** A pie of entry counts, or of the sums of the numeric field, per value of the field */
	static JFreeChart distribution(ChartSettings settings, List<LogEntry> entries) {
		final Map<String, Double> sums = new TreeMap<>();
		for (LogEntry entry : entries) {
			String name = valueOf(settings.distributionField, entry, settings.emitterOnly);
			if (settings.shortenNames && name.length() > SHORT_NAME) {
				name = name.substring(0, SHORT_NAME - 3) + "...";
			}
			sums.merge(name, settings.numericField == null ? 1 : numberOf(settings.numericField, entry), Double::sum);
		}
		final DefaultPieDataset<String> dataset = new DefaultPieDataset<>();
		sums.forEach(dataset::setValue);
		final JFreeChart chart = ChartFactory.createPieChart(settings.distributionField.getValue(), dataset,
				settings.distributionShowLegend, true, false);
		((PiePlot<?>) chart.getPlot()).setLabelGenerator(!settings.showLabels ? null
				: new StandardPieSectionLabelGenerator(settings.showValues ? "{0} = {1}" : "{0}"));
		return chart;
	}

	/** @return the start of the step of the time scale that the date falls in */
	static long stepOf(java.util.Date date, TimeScale scale) {
		LocalDateTime time = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
		if (scale == TimeScale.WEEK) {
			time = time.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		} else if (scale == TimeScale.MONTH) {
			time = time.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1);
		} else {
			time = time.truncatedTo(scale.getUnit());
		}
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * A time series per step of the time scale: the count of entries, one count per value of the
	 * compared field, or the sum or average of each chosen numeric field.
	 */
	static JFreeChart activity(ChartSettings settings, List<LogEntry> entries, List<LogEntry> marked) {
		final Map<String, Map<Long, double[]>> series = new TreeMap<>();
		for (LogEntry entry : entries) {
			if (entry.getAbsoluteDate() == null) {
				continue;
			}
			final long step = stepOf(entry.getAbsoluteDate(), settings.timeScale);
			if (settings.userFields != null) {
				for (ColumnKey field : settings.userFields) {
					add(series, field.getValue(), step, numberOf(field, entry));
				}
			} else {
				add(series, settings.comparedCount ? valueOf(settings.valueField, entry, false) : "Entries", step, 1);
			}
		}
		final XYSeriesCollection dataset = new XYSeriesCollection();
		final boolean average = settings.userFields != null && "avg".equals(settings.aggregateFunction);
		series.forEach((name, steps) -> {
			final XYSeries xy = new XYSeries(name);
			steps.forEach((step, sum) -> xy.add(step.doubleValue(), average ? sum[0] / sum[1] : sum[0]));
			dataset.addSeries(xy);
		});
		final JFreeChart chart = ChartFactory.createTimeSeriesChart(null, "Time (" + settings.timeScale + ")",
				settings.userFields != null ? settings.aggregateFunction : "Entries", dataset, settings.activityShowLegend, true, false);
		final XYPlot plot = chart.getXYPlot();
		if (settings.dateFormat != null && !settings.dateFormat.isEmpty()) {
			((DateAxis) plot.getDomainAxis()).setDateFormatOverride(new SimpleDateFormat(settings.dateFormat));
		}
		if (settings.showAnnotation) {
			for (LogEntry entry : marked) {
				if (entry.getAbsoluteDate() != null) {
					final ValueMarker marker = new ValueMarker(entry.getAbsoluteDate().getTime());
					marker.setLabel("#" + entry.getNumber());
					plot.addDomainMarker(marker);
				}
			}
		}
		return chart;
	}

	private static void add(Map<String, Map<Long, double[]>> series, String name, long step, double value) {
		final double[] sum = series.computeIfAbsent(name, n -> new TreeMap<>()).computeIfAbsent(step, s -> new double[2]);
		sum[0] += value;
		sum[1]++;
	}
}
