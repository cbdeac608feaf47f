/*
 * Builds a cluster of three sequences plus id maps for six elements. It checks which additions and
 * removals TUClusterUtil suggests for an outlier, how TUSequenceUtil applies them, how alterations
 * sort, and which items the CSV writer puts out. Each test gets a fresh instance, so the third
 * test's score changes do not reach the others.
 */
package pritatix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.math.algorithms.TUCluster;
import pritatix.math.algorithms.TUClusterableItem;

/**
 * Repair suggestions for the outlier "a c d x" of the cluster {"a b c d", "a b c d", "a b c d e"}.
 */
class TUClusterUtilTest {

	/**
	 * It lacks the b that every member has and holds x, which no member has.
	 */
	private static final Object[] OUTLIER = "a c d x".split(" ");

	private final TUCluster cluster = new TUCluster();
	private final HashMap elementsToIds = new HashMap();
	private final HashMap idsToElements = new HashMap();

	TUClusterUtilTest() {
		String[] sequences = {"a b c d", "a b c d", "a b c d e"};
		for (int i = 0; i < sequences.length; i++) {
			cluster.add(new TUClusterableItem(sequences[i].split(" "), i));
		}
		String[] elements = {"a", "b", "c", "d", "e", "x"};
		for (int i = 0; i < elements.length; i++) {
			elementsToIds.put(elements[i], i);
			idsToElements.put(i, elements[i]);
		}
	}

	/**
	 * Joins each alteration as object@index with spaces, so an empty result compares equal to an
	 * empty string.
	 */
	private static void assertAlterations(String expected, TUSequenceAlteration[] alterations) {
		String actual = "";
		for (int i = 0; i < alterations.length; i++) {
			actual += alterations[i].getObject() + "@" + alterations[i].getIndex() + " ";
		}
		assertEquals(expected, actual.trim());
	}

	@Test
	void missingAndNonEssentialElementsRepairTheOutlier() {
		TUSequenceAlteration[] additions = TUClusterUtil.getMissingElements(OUTLIER, cluster, elementsToIds, idsToElements);
		assertAlterations("b@1", additions);
		// two members "a b c d" give (3 + 1) / (4 + 1) each, "a b c d e" gives (3 + 1) / (5 + 1)
		assertEquals(2 * 0.8 + 4.0 / 6, additions[0].getScore(), 1e-12);
		assertAlterations("b@1", TUClusterUtil.getMissingElementsInOrder(OUTLIER, cluster, elementsToIds, idsToElements, 9));
		TUSequenceAlteration[] removals = TUClusterUtil.getNonEssentialElements(OUTLIER, cluster, elementsToIds, idsToElements, 9);
		assertAlterations("x@3", removals);

		// b at index 1 goes in before the element that held that index, c; removing x at index 3
		// leaves the first three.
		assertArrayEquals("a b c d x".split(" "), TUSequenceUtil.applyAdditions(OUTLIER, additions));
		assertArrayEquals("a c d".split(" "), TUSequenceUtil.applyRemovals(OUTLIER, removals));
	}

	@Test
	void alterationsAddressTheOriginalIndices() {
		// Indices refer to the original array: removing a at 0 does not move c away from index 2.
		TUSequenceAlteration[] removals = {new TUSequenceAlteration(0, "a", 0.5), new TUSequenceAlteration(2, "c", 0.1)};
		assertArrayEquals(new Object[] {"b", "d"}, TUSequenceUtil.applyRemovals("a b c d".split(" "), removals));

		// d at index 2 lands after the end of the two-element array, so each index again counts in
		// the original.
		TUSequenceAlteration[] additions = {new TUSequenceAlteration(1, "b", 0.5), new TUSequenceAlteration(2, "d", 0.1)};
		assertArrayEquals(new Object[] {"a", "b", "c", "d"}, TUSequenceUtil.applyAdditions(new Object[] {"a", "c"}, additions));

		additions[0].setCompareBy(TUSequenceAlteration.SCORE);
		additions[1].setCompareBy(TUSequenceAlteration.SCORE);
		Arrays.sort(additions);
		// By score the lower score comes first; by object the order is alphabetical.
		assertAlterations("d@2 b@1", additions);
		additions[0].setCompareBy(TUSequenceAlteration.OBJECT);
		additions[1].setCompareBy(TUSequenceAlteration.OBJECT);
		Arrays.sort(additions);
		assertAlterations("b@1 d@2", additions);
	}

	@Test
	void onlyTheNewSequencesAreRankedAndFlaggedAmongThemselves(@TempDir Path temp) throws Exception {
		for (int i = 0; i < cluster.size(); i++) {
			TUClusterableItem item = (TUClusterableItem) cluster.get(i);
			// Scores become 0.25, 0.5 and 0.75, and only the second and third items are marked
			// supplemental.
			item.setOutlierScore(0.25 * (i + 1));
			if (i > 0) {
				item.setCustomData(TUClusterUtil.SUPPLEMENTAL_ITEM, TUClusterUtil.TRUE);
			}
		}
		File csv = temp.resolve("new.csv").toFile();
		TUClusterUtil.writeOutputCSVFile(new TUCluster[] {cluster}, csv, true, 0.5, true);

		String separator = System.lineSeparator();
		// The first item is not marked and is left out. Of the other two, the higher score gets 1
		// in the fourth column, and only 0.75, which is above the 0.5 passed in, gets 1 in the
		// last. A blank line closes the cluster.
		assertEquals("2,1,0.5,2,0" + separator + "3,1,0.75,1,1" + separator + separator, Files.readString(csv.toPath()));
	}
}
