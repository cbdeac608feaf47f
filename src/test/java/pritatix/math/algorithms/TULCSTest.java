/*
 * Checks that the three longest-common-subsequence routines of TULCS report the same lengths, and
 * that the index built by getSequenceIndex has the expected shape. It also checks that
 * TUDistanceMeasures turns the length into a distance in both its array and its index form, and
 * rejects an unknown method name in each.
 */
package pritatix.math.algorithms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TULCSTest {

	@Test
	void theThreeComputationsOfTheLongestCommonSubsequenceAgree() {
		String[][] pairs = {
				{"a b c b d a b", "b d c a b a"},
				{"a a b a", "b a a a b"},
				{"x y", "a b c"}};
		// The first pair has several common subsequences of length 4, the second shares a a b or a
		// a a, and the third shares nothing.
		int[] lengths = {4, 3, 0};
		for (int i = 0; i < pairs.length; i++) {
			Object[] one = pairs[i][0].split(" ");
			Object[] two = pairs[i][1].split(" ");
			assertEquals(lengths[i], TULCS.getLengthOfLongestCommonSubsequence(one, two));
			assertEquals(lengths[i], TULCS.getLenghOfLCSUsingIndex(one, TULCS.getSequenceIndex(two), two.length));
			assertEquals(lengths[i], TULCS.getLongestCommonSubsequence(one, two).length);
		}
		// Among the ties of the first pair the routine returns b d a b, so this pins which one it
		// picks.
		assertArrayEquals(new Object[] {"b", "d", "a", "b"},
				TULCS.getLongestCommonSubsequence("a b c b d a b".split(" "), "b d c a b a".split(" ")));

		HashMap index = TULCS.getSequenceIndex(new Object[] {4, 2, 2, 4});
		// Past a leading 6 that both lists share, the entries are the element's one-based
		// positions, highest first: 2 sits at positions 2 and 3, and 4 at 1 and 4.
		assertEquals(Arrays.asList(6, 3, 2), index.get(2));
		assertEquals(Arrays.asList(6, 4, 1), index.get(4));
	}

	@Test
	void lcsDistanceInBothFormsAndAnUnsupportedMethod() {
		Object[] one = "a b c d".split(" ");
		// The longest shared subsequence is a c d, since x takes the place of b, so its length is
		// 3.
		Object[] two = "a x c d e f".split(" ");
		// sqrt(4 * 6) / (3 + 1)
		double expected = Math.sqrt(24) / 4;

		assertEquals(expected, TUDistanceMeasures.getDistance(one, two, TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE), 1e-12);
		assertEquals(expected, TUDistanceMeasures.getDistance(one, TULCS.getSequenceIndex(two), two.length,
				TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE), 1e-12);
		assertThrows(UnsupportedOperationException.class, () -> TUDistanceMeasures.getDistance(one, two, "EUCLIDEAN"));
		assertThrows(UnsupportedOperationException.class,
				() -> TUDistanceMeasures.getDistance(one, TULCS.getSequenceIndex(two), two.length, "EUCLIDEAN"));
	}
}
