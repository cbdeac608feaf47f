/*
 * Clusters ten token sequences in two separate groups, with PAM from chosen medoids and with
 * CLARA, and checks group membership, that each outlier score is the item's distance to its
 * cluster's medoid, the clustering quality, ranks ordered by outlier score, and a round trip of
 * the CLARA result through the output CSV and a sequences file.
 */
package pritatix.math.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.io.TUCSVFile;
import pritatix.util.TUClusterUtil;
import pritatix.util.TUSet;

/**
 * Clusters two clearly separate groups of sequences: ids 0 to 4 and ids 5 to 9.
 */
class TUClusteringMethodsTest {

	private static final String LCS = TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE;

	/**
	 * Ids 0 to 4 use only the letters a to e and ids 5 to 9 only v to z, so no sequence shares a
	 * token with the other group.
	 */
	private static final String[] SEQUENCES = {"a b c d e", "a b c d", "a b c e", "a c d e", "b c d e",
			"v w x y z", "v w x y", "w x y z", "v x y z", "v w y z"};

	@TempDir
	Path temp;

	/**
	 * Each id is the index in SEQUENCES, which the id sets and the CSV read-back rely on; items
	 * are rebuilt for each test because clustering sets outlier scores and ranks on them.
	 */
	private static TUClusterableItem[] items() {
		TUClusterableItem[] items = new TUClusterableItem[SEQUENCES.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new TUClusterableItem(SEQUENCES[i].split(" "), i);
		}
		return items;
	}

	/**
	 * Sets make the checks independent of the order of items within a cluster.
	 */
	private static Set<Integer> ids(TUCluster cluster) {
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < cluster.size(); i++) {
			ids.add(((TUClusterableItem) cluster.get(i)).getId());
		}
		return ids;
	}

	private static final Set<Integer> FIRST_GROUP = new HashSet<>(Arrays.asList(0, 1, 2, 3, 4));
	private static final Set<Integer> SECOND_GROUP = new HashSet<>(Arrays.asList(5, 6, 7, 8, 9));

	@Test
	void pamPutsEachGroupInOneClusterWithOutlierScoresAndQuality() {
		TUClusterableItem[] items = items();
		TUSet medoids = new TUSet();
		// The starting medoids are ids 1 and 8, one from each group, and the asserts expect
		// clusters[0] to hold the first group and clusters[1] the second.
		medoids.add(items[1]);
		medoids.add(items[8]);

		TUCluster[] clusters = TUClusteringMethods.getPAMClusters(2, items, LCS, 2, medoids);

		assertEquals(FIRST_GROUP, ids(clusters[0]));
		assertEquals(SECOND_GROUP, ids(clusters[1]));
		double sum = 0;
		for (int i = 0; i < items.length; i++) {
			TUCluster cluster = clusters[i < 5 ? 0 : 1];
			Object[] medoid = (Object[]) ((TUClusterableItem) cluster.getMedoid(LCS)).getValue();
			// The outlier score equals the distance from the item to the medoid its cluster has at
			// the end of the run.
			assertEquals(TUDistanceMeasures.getDistance(medoid, (Object[]) items[i].getValue(), LCS), items[i].getOutlierScore());
			sum += items[i].getOutlierScore();
		}
		// both clusters have five items: the quality of the clustering is the mean outlier score
		assertEquals(sum / items.length, TUClusteringMethods.getClusteringQuality(clusters, LCS), 1e-12);
	}

	@Test
	void eachPamIterationAssignsTheItemsToTheMedoidsOfTheLast() {
		// Two pairs of similar sequences whose starting medoids, ids 0 and 1, both lie in the
		// first pair, so the clusters must change between iterations.
		TUClusterableItem[] items = {new TUClusterableItem("a b c".split(" "), 0), new TUClusterableItem("a b c d".split(" "), 1),
				new TUClusterableItem("x y z".split(" "), 2), new TUClusterableItem("x y z w".split(" "), 3)};
		TUSet medoids = new TUSet();
		medoids.add(items[0]);
		medoids.add(items[1]);

		// the first iteration gives {0, 2, 3} and {1}, whose medoids 2 and 1 make the clusters of the second
		TUCluster[] clusters = TUClusteringMethods.getPAMClusters(2, items, LCS, 2, medoids);
		// clusters[0] is the cluster formed around medoid 2, which came from the first cluster {0,
		// 2, 3} of the first iteration.
		assertEquals(new HashSet<>(Arrays.asList(2, 3)), ids(clusters[0]));
		assertEquals(new HashSet<>(Arrays.asList(0, 1)), ids(clusters[1]));
	}

	@Test
	void claraClustersAreRankedWrittenAndReadBack() throws Exception {
		// CLARA samples the items, so which group lands in clusters[0] is not fixed, and the check
		// accepts either order.
		TUCluster[] clusters = TUClusteringMethods.getClaraClusters(2, items(), LCS, 2, 2, 1.0);
		assertEquals(2, clusters.length);
		assertTrue(ids(clusters[0]).equals(FIRST_GROUP) ? ids(clusters[1]).equals(SECOND_GROUP) : ids(clusters[0]).equals(SECOND_GROUP));

		// setRankValues ranks every item across all clusters, 0 for the highest outlier score,
		// which the pairwise loop then checks over every pair of ids.
		TUClusterUtil.setRankValues(clusters);
		TUClusterableItem[] byId = new TUClusterableItem[SEQUENCES.length];
		for (int c = 0; c < clusters.length; c++) {
			for (int i = 0; i < clusters[c].size(); i++) {
				TUClusterableItem item = (TUClusterableItem) clusters[c].get(i);
				byId[item.getId()] = item;
			}
		}
		// rank 0 has the highest outlier score
		for (int i = 0; i < byId.length; i++) {
			for (int j = 0; j < byId.length; j++) {
				if (byId[i].getRank() < byId[j].getRank()) {
					assertTrue(byId[i].getOutlierScore() >= byId[j].getOutlierScore());
				}
			}
		}

		File csv = temp.resolve("clusters.csv").toFile();
		// The sequences file lists SEQUENCES one per line, so each line index equals an id, as the
		// read-back needs.
		File sequences = Files.write(temp.resolve("sequences.txt"), Arrays.asList(SEQUENCES)).toFile();
		// With a ratio of 0.2 of ten items, the two items of ranks 0 and 1 are flagged as
		// outliers, as the checks below expect.
		TUClusterUtil.writeOutputCSVFile(clusters, csv, true, 0.2, false);
		// Reading back rebuilds the clusters from the CSV, with the values taken from the
		// sequences file, in the same cluster order as they were written.
		TUCluster[] readBack = TUClusteringMethods.getClaraClusters(new TUCSVFile(csv), sequences);

		assertEquals(2, readBack.length);
		for (int c = 0; c < readBack.length; c++) {
			assertEquals(ids(clusters[c]), ids(readBack[c]));
			for (int i = 0; i < readBack[c].size(); i++) {
				TUClusterableItem item = (TUClusterableItem) readBack[c].get(i);
				TUClusterableItem original = byId[item.getId()];
				// Outlier scores must come back exactly equal, so the CSV text keeps their full
				// precision.
				assertEquals(original.getOutlierScore(), item.getOutlierScore());
				// the csv holds ranks from 1
				assertEquals(original.getRank() + 1, item.getRank());
				if (original.getRank() < 2) {
					assertEquals("true", item.getCustomData("isOutlier"));
				} else {
					// An item that is not an outlier has no isOutlier entry at all, rather than
					// "false".
					assertNull(item.getCustomData("isOutlier"));
				}
			}
		}
	}
}
