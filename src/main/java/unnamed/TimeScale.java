/*
 * Each constant pairs a display label, returned by toString, with the ChronoUnit that getUnit
 * hands out for stepping the axis, from SECOND up to MONTH.
 */
package unnamed;

import java.time.temporal.ChronoUnit;

/**
 * Steps of the time axis of an activity chart.
 */
public enum TimeScale {
	SECOND("Second", ChronoUnit.SECONDS), MINUTE("Minute", ChronoUnit.MINUTES), HOUR("Hour", ChronoUnit.HOURS),
	DAY("Day", ChronoUnit.DAYS), WEEK("Week", ChronoUnit.WEEKS), MONTH("Month", ChronoUnit.MONTHS);

	private final String label;
	private final ChronoUnit unit;

	private TimeScale(String label, ChronoUnit unit) {
		this.label = label;
		this.unit = unit;
	}

	public final ChronoUnit getUnit() {
		return unit;
	}

	@Override
	public final String toString() {
		return label;
	}
}
