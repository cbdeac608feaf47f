/*
 * Checks TUCluster: the medoid under longest-common-subsequence distance does not depend on
 * insertion order, the quality follows the mean outlier score as items are added, and
 * TUClusterableItem equality follows the value, not the id.
 */
package pritatix.math.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class TUClusterTest {

	private static Object medoidOf(String... sequences) {
		TUCluster cluster = new TUCluster();
		for (int i = 0; i < sequences.length; i++) {
			cluster.add(new TUClusterableItem(sequences[i].split(" "), i));
		}
		// getMedoid returns a member item, whose value is the token array it was built with.
		Object[] medoid = (Object[]) ((TUClusterableItem) cluster.getMedoid(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)).getValue();
		return String.join(" ", (String[]) medoid);
	}

	@Test
	void medoidHasTheSmallestSumOfDistancesWhateverTheOrder() {
		// summed distances to all five: 14.27, 7.26, 8.09, 5.98, 7.51
		assertEquals("a b x d e", medoidOf("x y z", "a b c d", "a b c d e f", "a b x d e", "a b c d e"));
		assertEquals("a b x d e", medoidOf("a b c d", "a b c d e", "a b c d e f", "x y z", "a b x d e"));
		assertEquals("a b x d e", medoidOf("a b x d e", "x y z", "a b c d e", "a b c d", "a b c d e f"));
	}

	@Test
	void qualityFollowsTheMembers() {
		TUCluster cluster = new TUCluster();
		// the scores 0, 2, 4 and 6 in turn: the mean after each is the item's number
		for (int i = 0; i < 4; i++) {
			TUClusterableItem item = new TUClusterableItem("item " + i, i);
			item.setOutlierScore(2.0 * i);
			// Whether the second argument is true or false, the quality is the mean of the scores
			// so far, e.g. (0 + 2 + 4) / 3 = 2 after the third item, which is added with false.
			cluster.add(item, i != 2);
			assertEquals(i, cluster.getQuality(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE));
		}
	}

	@Test
	void itemsOfEqualValuesAreOneInAHashSet() {
		// Items with the value "climb" and ids 0 and 1 make one set entry, so equals and hashCode
		// ignore the id.
		assertEquals(1, new HashSet<>(Arrays.asList(new TUClusterableItem("climb", 0), new TUClusterableItem("climb", 1))).size());
	}
}
