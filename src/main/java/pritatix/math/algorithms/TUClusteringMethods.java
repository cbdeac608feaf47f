package pritatix.math.algorithms;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import pritatix.io.TUCSVFile;
import pritatix.lang.TUStringBuilder;
import pritatix.util.TUCollectionUtil;
import pritatix.util.TUSet;

/**
 * TUClusteringMethods is a class that contains methods for clustering a collection of objects.
 *  
 * @see TUClusterableItem
 * @see TUDistanceMeasures
 * @see TUCluster
 * @see TUSet
 * @see TULCS
 */
public abstract class TUClusteringMethods {

	
	/**
	 * Cluster using the K-Medoids approach with the PAM algorithm. This is a less scalable but more robust version of K-
	 * Means.
	 * 
	 * @param numClusters The number of partitions to be made out of the data.
	 * @param data The data to be clustered.
	 * @param distanceMethod The distance method to use for comparison of elements in the collection.
	 * @param maxIterations The number of assignment iterations to be performed.
	 * @param medoidSet The medoids to which the data is assigned.
	 * @return The array of clusters of the data.
	 * @see #getClaraClusters(int, Object[], String, int, int, double)
	 */
	public static TUCluster[] getPAMClusters(int numClusters, TUClusterableItem[] data, String distanceMethod, int maxIterations, TUSet medoidSet) {
		// medoidSet must hold exactly numClusters items. With more, chosenMedoid can exceed the
		// cluster array. With fewer, oldMedoids[k] runs past its end.
		if (numClusters < 1) {
			throw new UnsupportedOperationException("Can't cluster data into zero clusters.");
		}
		TUCluster[] clusters = new TUCluster[numClusters];
		for (int i = 0; i < numClusters; i++) {
			clusters[i] = new TUCluster();
		}
		TUClusterableItem[] oldMedoids = new TUClusterableItem[medoidSet.size()];
		
		//Assign initial medoids.
		for (int i = 0; i < medoidSet.size(); i++) {
			oldMedoids[i] = (TUClusterableItem) medoidSet.get(i);
		}
		//Create index for LCS distance method to save time.
		HashMap index = null;
 		int m = 0;		
		Object[] arr_m = null;		
		Object[] arr_n = null;		
		// Runs a fixed number of assign-then-update rounds and never checks for convergence. With
		// maxIterations of 0 every cluster stays empty and no outlier scores are set.
		for (int g = 0; g < maxIterations; g++) {
			//Empty the clusters to create new ones.
			clusters = new TUCluster[numClusters];
			for (int j = 0; j < clusters.length; j++) {
				clusters[j] = new TUCluster();
			}
			for (int j = 0; j < data.length; j++) {
				double smallestSoFar = Double.MAX_VALUE;
				int chosenMedoid = 0;
				// The index of data[j] is built once and reused against every medoid.
				if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {					
					arr_m = (Object[]) data[j].getValue();					
					m = arr_m.length;
					index = TULCS.getSequenceIndex(arr_m);
				}				
				for (int p = 0; p < oldMedoids.length; p++) {
					double disPtoM = 0.0;
					if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {
						if (oldMedoids[p].getValue() != null) {
							arr_n = (Object[]) oldMedoids[p].getValue();
						}
						else {
							System.out.println("Null Object. ID = " + p);
						}
						disPtoM = TUDistanceMeasures.getDistance(arr_n, index, m, distanceMethod);
					}
					else {
						disPtoM = TUDistanceMeasures.getDistance((Object[]) oldMedoids[p].getValue(),(Object[]) data[j].getValue(), distanceMethod);					
					}
					// The <= comparison sends ties to the later medoid.
					if (disPtoM <= smallestSoFar) {
						smallestSoFar= disPtoM;
						chosenMedoid = p;
					}
				}
				clusters[chosenMedoid].add(data[j]);
			}
			
			// Set the medoids of each cluster as new medoid; an empty cluster keeps its medoid.
			for (int k = 0; k < clusters.length; k++) {
				// An empty cluster keeps its previous medoid, so it can still attract points in
				// the next round.
				if (oldMedoids[k] != null && clusters[k].size() != 0) {
					oldMedoids[k] = (TUClusterableItem) clusters[k].getMedoid(distanceMethod);
				}
			}
		}
		
		//Compute outlier scores	
		for (int i = 0; i < clusters.length; i++) {
			TUCluster theCluster = clusters[i];
			if (theCluster.size() != 0) {
				Object[] medoid = (Object[]) ((TUClusterableItem) clusters[i].getMedoid(distanceMethod)).getValue();
				for (int j= 0; j < theCluster.size(); j++) {
					double distFromMedoid = TUDistanceMeasures.getDistance(medoid, ((Object[]) ((TUClusterableItem) theCluster.get(j)).getValue()), distanceMethod);
					((TUClusterableItem) theCluster.get(j)).setOutlierScore(distFromMedoid);
				}
			}
		}

		return clusters;
	}	
	
	
	/**
	 * Builds clusterable items out of lines of space-separated tokens. Blank lines are skipped;
	 * each item gets the index of its line as id.
	 * 
	 * @param sequences The lines of sequences which were clustered.
	 * @return The items as an array of <code>TUClusterableItem</code> objects.
	 * 
	 * @see TUClusterableItem
	 */
	private static TUClusterableItem[] getClusterableItems(String[] sequences) {
		// Ids are the original line indices, so skipped blank lines leave gaps. For example, lines
		// "a b", "" and "c" give ids 0 and 2.
		Vector v = new Vector();		
		for (int i = 0; i < sequences.length; i++) {
			// This trims the caller's array in place.
			sequences[i] = sequences[i].trim();			
			// Splitting on single spaces gives empty tokens for runs of spaces; these are dropped
			// below.
			String[] tokens = sequences[i].split(" ");
			if (tokens.length == 0 || (tokens.length == 1 && tokens[0].equals(""))) {
				continue;
			}
			Vector subV = new Vector();				
			for (int g = 0; g < tokens.length; g++) {
				try {
					if (tokens[g].trim().equals("") == false) {
						subV.add(tokens[g]);
					}	
				}
				catch (NumberFormatException NFE) {
					System.err.println("Read in a bad element in the input file at line: " + i + " check the: " + (g+1) + "th item.");
				}
			}
			String[] sequence = new String[subV.size()];
				
			for(int g = 0; g < subV.size(); g++) {
				sequence[g] = (String) subV.get(g);
			}
			
			v.add(new TUClusterableItem(sequence, i));			
		}
		
		
		// Create clusterable items.
		TUClusterableItem[] clusterables = new TUClusterableItem[v.size()];
		for(int i = 0; i < v.size(); i++) {
			clusterables[i] = (TUClusterableItem) v.get(i);
		}
		return clusterables;
	}

	/**
	 * The TUCSVFile parser method allows for getting of information from numerical files only. This parser
	 * gets a TUCSVFile object, then assigns the clusters to elements of the file. File elements are
	 * identified by the id in the first column of the CSV file.
	 * 
	 * Precondition: File format is as CLARA output.
	 * 
	 * @param csvfile A reference to the results file as a <code>TUCSVFile</code> object.
	 * @param sequencesFile The file of sequences which were clustered.
	 * @return The clusters represented in the input file as an array of <code>TUClusters</code>.
	 * 
	 * @see TUClusterableItem
	 * @see TUCluster
	 * @throws IOException
	 */
	public static TUCluster[] getClaraClusters(TUCSVFile csvfile, File sequencesFile) throws IOException {
		// Columns: 0 item number (1-based), 1 cluster number (1-based), 2 outlier score, 3 rank, 4
		// outlier flag. Item number n maps to clusterables[n-1], that is, the n-th non-blank line
		// of the sequences file.
		TUClusterableItem[] clusterables = getClusterableItems(TUStringBuilder.generateCollectionFromFile(sequencesFile));
		
		// Insert data in data array.
		Object[][] data = new Object[csvfile.getRows()][5];		

		// Identify max id to identify number of clusters.
		// The first element is at index 0, which has id 1.
		// Note that the last column index is 4, not 5, since we start at zero.
		int highestClusterNumberFoundSoFar = 0;
		for (int i = 0; i < data.length; i++) {
			// Columns are read in ascending order, so column 3's handling can use columns 0 and 2
			// of the same row.
			for (int j = 0; j < 5; j++) {
				if (j == 0 || j == 1 || j == 3 || j == 4) {
					data[i][j] = csvfile.getInteger(i, j);
				}
				else if (j == 2) {
					data[i][j] = csvfile.getDouble(i, j);
				}
				
				if(j == 1) {
					// Integer.						
					if (((Integer) data[i][j]).intValue() > highestClusterNumberFoundSoFar) {
						highestClusterNumberFoundSoFar = ((Integer) data[i][j]).intValue();
					}
				}
				else if (j == 3) {
					// Rank.
					clusterables[((Integer) data[i][0]).intValue()-1].setRank(((Integer) data[i][3]).intValue());
					// Outlier score.
					clusterables[((Integer) data[i][0]).intValue()-1].setOutlierScore( ( (Double) data[i][2] ).doubleValue() );
					// Cluster ID.
					clusterables[((Integer) data[i][0]).intValue()-1].setOwnerClusterId( ( (Integer) data[i][1]).intValue() -1);					
				}
				else if (j == 4) {
					// Only the value 1 sets the flag; any other value leaves no "isOutlier" entry.
					if (((Integer) data[i][4]).intValue() == 1) {
						clusterables[((Integer) data[i][0]).intValue()-1].setCustomData("isOutlier", "true");
					}
				}
			}
		}
		TUCluster[] clusters = new TUCluster[highestClusterNumberFoundSoFar];
		// Create cluster objects.
		for (int i = 0; i < clusters.length; i++) {
			clusters[i] = new TUCluster();
		}
		
		// Assign elements to clusters.
		for (int i = 0; i < data.length; i++) {
			clusters[((Integer) data[i][1]).intValue()-1].add(clusterables[((Integer) data[i][0]).intValue()-1]);
		}
		

		return clusters;	
	}	
	

	/**
	 * First samples the set of n individuals, then uses a k-Medoids algorithm to cluster the data.
	 * See (Kaufman and Rousseeuw) for details.
	 * 
	 * @param numPartitions The desired number of clusters in the set.
	 * @param originalData The <code>TUClusterableItem</code> objects to be clustered.
	 * @param distanceMethod The distance method to use for comparison of elements in the collection.
	 * @param repetitionsPerIteration The number of PAM iterations performed on each sample.
	 * @param numberOfIterations The number of samples to be clustered.
	 * @param percentageToSample The fraction of the data to be sampled in each iteration.
	 * @return The clusters in the dataset as an array.
	 * @see #getPAMClusters(int, TUClusterableItem[], String, int, TUSet)
	 */
	public static TUCluster[] getClaraClusters(int numPartitions, 
											   Object[] originalData,
											   String distanceMethod, 
											   int repetitionsPerIteration,
											   int numberOfIterations, 
											   double percentageToSample) {							 
		double bestQuality = Double.POSITIVE_INFINITY;
		TUCluster[] bestClusterings = null;
		int bestIterationNumber = -1;
		// Takes the larger of ceil(fraction * n) and the cluster count. For example, n=1000, 0.05,
		// 8 clusters gives 50, while n=100, 0.05, 8 clusters gives 8.
		int sampleSize = (int) Math.ceil(Math.max(Math.ceil((percentageToSample*originalData.length)), numPartitions));	
		Object[] sampleSet = null;
		Random rand = new Random();

		TUSet medoids = new TUSet();
		// Add random elements for first medoids.
		while (medoids.size() < numPartitions) {
			int pos = rand.nextInt(originalData.length);

			System.out.println("Medoid ID =" + pos);

			medoids.add(originalData[pos]);
		}

		for (int k = 0; k < numberOfIterations; k++) {
			sampleSet = TUCollectionUtil.getRandomSubset(originalData, sampleSize);
			TUClusterableItem[] sample = new TUClusterableItem[sampleSet.length];
			for (int l = 0; l < sampleSet.length; l++) {
				sample[l] = (TUClusterableItem) sampleSet[l];
			}
			//Find clusters from sample k.
			TUCluster[] clusters = getPAMClusters(numPartitions, sample, distanceMethod, repetitionsPerIteration, medoids);
			//Find quality of sampling.
			double quality_k = TUClusteringMethods.getClusteringQuality(clusters, distanceMethod);

			System.err.println("Iteration: " + (k + 1));
			System.err.println("Quality: " + quality_k);

			for (int partialCluster = 0; partialCluster < clusters.length; partialCluster++) {
				System.err.println("Cluster: " + (partialCluster + 1) + ", size: " + clusters[partialCluster].size() + ", quality: " + clusters[partialCluster].getQuality(distanceMethod));
			}
			// Lower quality is better; bestQuality starts at positive infinity, so the first
			// iteration always wins.
			if (quality_k < bestQuality) {
				bestQuality = quality_k;
				bestClusterings = clusters;
				bestIterationNumber = k;	
				//Initialize medoids for next iteration (assign just clusters which were found previously).
				// Handle the case where a cluster was left blank.
				for (int d = 0; d < clusters.length; d++) {
					if (clusters[d].getMedoid(distanceMethod) == null) {
						
						// If cluster medoid is null, add a random point.
						Object newRandomPoint = originalData[rand.nextInt(originalData.length)];
						// Check that a  point which isn't yet a medoid is being selected.
						for(int h = 0; h < clusters.length; h++) {
							if (clusters[h].getMedoid(distanceMethod) != null) {
								if	(clusters[h].getMedoid(distanceMethod).equals(newRandomPoint)) {
									// Setting h to -1 restarts the scan at 0 after the increment,
									// so the new candidate is checked against every medoid again.
									h = -1;
									newRandomPoint = originalData[rand.nextInt(originalData.length)];
								}
							}
						}
						clusters[d].add(newRandomPoint);
					}
				}
				
				// Remember the medoids of the best iteration.
				medoids = new TUSet();
				for (int f = 0; f < clusters.length; f++) {
					medoids.add(clusters[f].getMedoid(distanceMethod));
				}				
			}
		}
		
		System.err.println(System.getProperty("line.separator") + "Clustering configuration selected: CLARA iteration " + (bestIterationNumber + 1));
		
		// Every original item is reassigned to the nearest medoid of the best sample clustering.
		TUCluster[] finalClusters = TUClusteringMethods.getFullClusters(bestClusterings, originalData, distanceMethod);
		// finalClusters now has the final clusters with ALL the original entities assigned.
		for (int h = 0; h < finalClusters.length; h++) {
			System.err.println("\tfull cluster " + (h + 1) + " size is: " + finalClusters[h].size());
		}
		//Compute outlier scores for full clusters
		for (int i = 0; i < finalClusters.length; i++) {
			TUCluster theCluster = finalClusters[i];
				System.err.println("\tcomputing outlier scores for cluster " + (i + 1) + ", which has size " + theCluster.size());
			Object[] medoid = (Object[]) ((TUClusterableItem) finalClusters[i].getMedoid(distanceMethod)).getValue();
			for (int j= 0; j < theCluster.size(); j++) {
				double distFromMedoid = TUDistanceMeasures.getDistance(medoid, ((Object[]) ((TUClusterableItem) theCluster.get(j)).getValue()), distanceMethod);   
				((TUClusterableItem) theCluster.get(j)).setOutlierScore(distFromMedoid);
			}
		}			
		return finalClusters;
	}
	
	
	/**
	 * This method takes the final clusters, and clusters the whole set based on the cluster medoids to form the whole clusters.
	 * 
	 * @param partialClusters The partial clusters which may not contain all of the original set.
	 * @param originalData The whole set to be assigned to the clusters.
	 * @param distanceMethod The distance method to be used in the clustering.
	 * @return The full clusters containing all members which should be in the set.
	 */
	public static TUCluster[] getFullClusters(TUCluster[] partialClusters, Object[] originalData, String distanceMethod) {
		double disPtoM = 0.0;
		int cluster = -1;
 		double smallestSoFar = Double.POSITIVE_INFINITY;
		//Cluster the full set.
		TUCluster[] fullClusters = new TUCluster[partialClusters.length];
		for (int i = 0; i < fullClusters.length; i++) {
			fullClusters[i] = new TUCluster();
		}
		
		//Assign new labels.
		for (int j = 0; j < originalData.length; j++) {
			disPtoM = 0.0;
	 		smallestSoFar = Double.POSITIVE_INFINITY;			
	 		cluster = -1;
			// With no partial clusters nothing is assigned, and an empty array is returned.
			if (partialClusters.length == 0) {
				continue;
			}
			Object[] rowF = (Object[]) ((TUClusterableItem) originalData[j]).getValue();
			for (int k = 0; k < partialClusters.length; k++) {
				// A cluster without a medoid never receives any points.
				if (partialClusters[k].getMedoid(distanceMethod) == null) {
					continue;
				}
				disPtoM = TUDistanceMeasures.getDistance((Object[]) ((TUClusterableItem) partialClusters[k].getMedoid(distanceMethod)).getValue(), rowF, distanceMethod);
				// The strict < sends ties to the earlier cluster, unlike the <= used in
				// getPAMClusters.
				if (disPtoM < smallestSoFar) {
					smallestSoFar = disPtoM;
					cluster = k;
				}
			}
			// If no medoid was usable, cluster is still -1. The add then throws, the exception is
			// caught, and the item is left out after printing diagnostics.
			try {
				fullClusters[cluster].add(originalData[j]);
			}
			catch (ArrayIndexOutOfBoundsException re) {
				System.err.println("i: " + j);
				System.err.println("partial cluster id: " + cluster);	
				System.err.println("partial clusters length: " + partialClusters.length);				
				System.err.println("Min dist so far: " + smallestSoFar);					
				re.printStackTrace();
			}
		}
		return fullClusters;
	}
	
	
	/**
	 * Calculates the quality of a clustering as the average cluster quality, weighted by cluster size.
	 * 
	 * @param partialClusters The clusters whose quality is calculated.
	 * @param distanceMethod The distance method to be used in the clustering.
	 * @return The quality of the clustering, or 0 if there are no clusters.
	 */
	public static double getClusteringQuality(TUCluster[] partialClusters, String distanceMethod) {
		// Returns 0 for null; empty clusters add nothing.
		if (partialClusters == null) {
			return 0.0;
		}
		int totalSizeOfClusters = 0;
		for (int i = 0; i < partialClusters.length; i++) {
			totalSizeOfClusters += partialClusters[i].size();
		}
		double totalQuality = 0.0;
		for (int i = 0; i < partialClusters.length; i++) {
			if (partialClusters[i].size() != 0) {
				// Weights each cluster's quality by its share of all members. For example, sizes 2
				// and 6 with qualities 1.0 and 3.0 give 1.0*2/8 + 3.0*6/8 = 2.5.
				totalQuality += partialClusters[i].getQuality(distanceMethod) * partialClusters[i].size() / totalSizeOfClusters;	
			}
		}
		return totalQuality;
	}
	
	
}
