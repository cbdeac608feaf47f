/*
 * Checks TUMaxMin on a ragged 2-D array and on a single row, all values negative, so each result
 * can only come from the data and not from a zero starting value.
 */
package pritatix.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TUMaxMinTest {

	@Test
	void maximumAndMinimumOfArrays() {
		double[][] values = {{-3.5, -7.0}, {-1.0, -2.0, -9.5}};

		assertEquals(-1.0, TUMaxMin.getMaxValue(values));
		assertEquals(-9.5, TUMaxMin.getMinValue(values));
		assertEquals(-3.5, TUMaxMin.getMaxValue(values[0]));
		assertEquals(-7.0, TUMaxMin.getMinValue(values[0]));
	}
}
