/*
 * Checks how Interval turns from/to bounds into labels: a preset pair gives the shared preset
 * object, "now-03h" becomes "Last 3 hours" with the zero dropped, an unknown unit gives a custom
 * label quoting both bounds, and an empty start gives null; ofRelative rejects unknown units and
 * equality ignores differing from/to.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IntervalTest {

	@Test
	void parsesPresetsRelativeAndCustomBounds() {
		assertSame(Interval.PRESETS.get(3), Interval.parse("now-1h", "now"));
		final Interval relative = Interval.parse("now-03h", "now");
		assertEquals("Last 3 hours", relative.toString());
		assertEquals("now-3h", relative.getFrom());
		assertEquals("Last 60 minutes", Interval.parse("now-60m", "now").toString());
		// 'x' is no unit, so the bounds are kept as a custom interval.
		assertEquals("Custom interval (\"now-3x\" to \"now\")", Interval.parse("now-3x", "now").toString());
		assertEquals("now/d", Interval.parse("now/d", "now/d").getTo());
		assertNull(Interval.parse("", "now"));
	}

	@Test
	void labelsUnitsAndEquality() {
		assertEquals("Last 1 month", Interval.ofRelative(1, 'M').toString());
		assertEquals("Last 5 minutes", Interval.ofRelative(5, 'm').toString());
		assertThrows(IllegalArgumentException.class, () -> Interval.ofRelative(2, 'y'));
		// Equal despite from/to "x" and "y", so equality here rests on the label.
		assertEquals(Interval.ofRelative(2, 'd'), new Interval("Last 2 days", "x", "y"));
		assertNotEquals(Interval.PRESETS.get(0), Interval.ofRelative(5, 'm'));
	}
}
