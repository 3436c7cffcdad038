package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An interval of time, with a label and "from" and "to" bounds (formatted in date math, ie "now-5m")
 * representing the from and to boundaries of the interval.
 */
public final class Interval {
	
	/** User-facing label, ie "Last 3 hours" */
	private final String label;
	
	/** From bound reference string, in date math format */
	private final String from;
	
	/** To bound reference string, in date math format */
	private final String to;
	
	/** Last 5 minutes interval */
	private static Interval LAST_5_MIN = new Interval("Last 5 min", "now-5m", "now");
	
	/** Last 15 minutes interval */
	private static Interval LAST_15_MIN = new Interval("Last 15 min", "now-15m", "now");
	
	/** Last 30 minutes interval */
	private static Interval LAST_30_MIN = new Interval("Last 30 min", "now-30m", "now");
	
	/** Last 1 hour interval */
	private static Interval LAST_1_HOUR = new Interval("Last 1 hour", "now-1h", "now");

	/** Last 5 hours interval */
	private static Interval LAST_5_HOURS = new Interval("Last 5 hours", "now-5h", "now");

	/** Last 24 hours preset */
	private static Interval LAST_24_HOURS = new Interval("Last 24 hours", "now-24h", "now");
	
	/** Today interval */
	private static Interval TODAY = new Interval("Today", "now/d", "now/d");

	/** Last 7 days interval */
	private static Interval LAST_7_DAYS = new Interval("Last 7 days", "now-7d", "now");

	/** This week interval */
	private static Interval THIS_WEEK = new Interval("This week", "now/w", "now/w");
	
	/** Last 30 days interval */
	private static Interval LAST_30_DAYS = new Interval("Last 30 days", "now-30d", "now");
	
	/** This month interval */
	private static  Interval THIS_MONTH = new Interval("This month", "now/M", "now/M");
	
	/** List of standard LogMX intervals */
	public static final List<Interval> PRESETS = Arrays.asList(Interval.LAST_5_MIN,
																														Interval.LAST_15_MIN,
																														Interval.LAST_30_MIN,
																														Interval.LAST_1_HOUR,
																														LAST_5_HOURS,
																														LAST_24_HOURS,
																														LAST_7_DAYS,
																														Interval.LAST_30_DAYS,
																														TODAY,
																														THIS_WEEK,
																														THIS_MONTH);
	
	/** Regex to match relative intervals of type "now-xx[mhdwM]" */
	private static final Pattern RELATIVE_PATTERN = Pattern.compile("^now-(\\d+?)([mhdwM])$");
	
	/**
	 * Constructor
	 */
	public Interval(final String label, final String from, final String to) {
		super();
		this.label = label;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Returns the from boundary of the interval in date math format
	 * 
	 * @return The from boundary of the interval in date math format
	 */
	public final String getFrom() {
		return this.from;
	}
	
	/**
	 * Returns the to boundary of the interval in date math format
	 * 
	 * @return The to boundary of the interval in date math format
	 */
	public final String getTo() {
		return this.to;
	}

	
	/**
	 * Parse an Interval object from the given bounds.
	 * 
	 * @param from The from boundary in date math format
	 * @param to The to boundary in date math format
	 */
	public static Interval parse(final String from, final String to) {
		// Nothing to parse
		if (Utils.isEmpty(from) || Utils.isEmpty(to))
			return null;
		
		// Try standard presets
		for (final Interval interval : PRESETS) {
			// Presets match only on exact string equality of both bounds, so "now-60m" to "now" is
			// not taken as LAST_1_HOUR and falls through to the relative branch.
			if (interval.from.equals(from) && interval.to.equals(to))
				return interval;
		}
		
		// try to parse relative interval
		if (to.equals("now")) {
			// Only intervals ending exactly at "now" can be relative. "now-3h" gives group 1 "3"
			// and unit 'h', which becomes ofRelative(3, 'h') with the label "Last 3 hours".
			final Matcher matcher = RELATIVE_PATTERN.matcher(from);
			// matches() needs the whole string to fit the pattern, with at least one digit. A
			// digit run too large for an int makes parseInt throw NumberFormatException, which is
			// not caught here.
			if (matcher.matches())
				return ofRelative(Integer.parseInt(matcher.group(1), 10), matcher.group(2).charAt(0));
		}
		
		// Custom interval
		return new Interval("Custom interval (\"" + from + "\" to \"" + to + "\")", from, to);
	}
	
	/**
	 * Return an interval in the past relative to now, right up to the present moment
	 * 
	 * @param amount The amount of unit in the past
	 * @param unit Unit in date math format
	 * @throws IllegalArgumentException If the unit is not known in the date math format.
	 */
	public static Interval ofRelative(final int amount, final char unit) {
		// Units are case-sensitive: 'm' is minutes and 'M' is months. Any other char throws.
		final String unitName;
		if (unit == 'm') unitName = "minute";
		else if (unit == 'h') unitName = "hour";
		else if (unit == 'd') unitName = "day";
		else if (unit == 'w') unitName = "week";
		else if (unit == 'M') unitName = "month";
		else throw new IllegalArgumentException("Unkown unit \"" + unit + "\"");
		
		// The plural applies only when amount > 1. So 5 and 'm' give "Last 5 minutes", while 1 and
		// 0 both keep the singular ("Last 1 hour", "Last 0 hour").
		final String label = "Last " + amount + " " + unitName + (amount>1 ? "s" : "");
		// The bound is rebuilt from the parsed int, so "now-05m" comes back with from = "now-5m".
		final String from = "now-" + amount + Character.toString(unit);
		return new Interval(label, from, "now");
	}
	
	/**
	 * Returns a string representation of the object. In general, the
	 * {@code toString} method returns a string that "textually represents" this object. The result is
	 * intended for human consumption.
	 * 
	 * @return a string representation of this preset, ie "Last 3 hours"
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return this.label;
	}
	
	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj the reference object with which to compare.
	 * @return {@code true} if this object has the same label as the {@code obj}
	 *         argument; {@code false} otherwise.
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public final boolean equals(final Object obj) {
		// Equality looks at the label only; the bounds are never compared. A custom interval's
		// label embeds its bounds, and "Last 5 minutes" from ofRelative is not equal to the preset
		// "Last 5 min".
		if (!(obj instanceof Interval))
			return false;
		return Utils.areEqual(this.label, ((Interval) obj).label);
	}

	/** @return the hash of the label, which alone makes equality */
	@Override
	public final int hashCode() {
		return this.label == null ? 0 : this.label.hashCode();
	}

}
