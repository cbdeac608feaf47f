import java.io.File;

import pritatix.lang.TUStringBuilder;
import pritatix.math.algorithms.TUCluster;
import pritatix.math.algorithms.TUClusterableItem;
import pritatix.math.algorithms.TUClusteringMethods;
import pritatix.math.algorithms.TUDistanceMeasures;
import pritatix.util.TUClusterUtil;

/**
 * Clusters the lines of a file, each a sequence of space-separated tokens, into two clusters
 * with CLARA, ranks them by outlier score and writes the CLARA output CSV.
 *
 * java -cp target/classes examples/ClusterSequences.java <sequences file> <output csv>
 */
public class ClusterSequences {
	public static void main(String[] args) throws Exception {
		String[] lines = TUStringBuilder.generateCollectionFromFile(new File(args[0]));
		TUClusterableItem[] items = new TUClusterableItem[lines.length];
		for (int i = 0; i < lines.length; i++) {
			// the id is the line index, as getClaraClusters(TUCSVFile, File) reads it back
			items[i] = new TUClusterableItem(lines[i].trim().split(" "), i);
		}

		TUCluster[] clusters = TUClusteringMethods.getClaraClusters(2, items,
				TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE, 5, 5, 1.0);
		TUClusterUtil.setRankValues(clusters);
		// the 10 % of the items with the highest outlier scores are flagged as outliers
		TUClusterUtil.writeOutputCSVFile(clusters, new File(args[1]), true, 0.1, false);

		for (int c = 0; c < clusters.length; c++) {
			System.out.println("Cluster " + (c + 1) + ":");
			for (int i = 0; i < clusters[c].size(); i++) {
				TUClusterableItem item = (TUClusterableItem) clusters[c].get(i);
				System.out.println("  line " + (item.getId() + 1) + "  rank " + (item.getRank() + 1)
						+ "  outlier score " + TUStringBuilder.format(item.getOutlierScore(), 3, 0)
						+ "  " + TUStringBuilder.concatenate((Object[]) item.getValue(), " "));
			}
		}
	}
}
