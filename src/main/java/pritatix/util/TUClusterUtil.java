package pritatix.util;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import pritatix.io.TUTextFileWriter;
import pritatix.lang.TUObjectExtension;
import pritatix.math.TUMaxMin;
import pritatix.math.algorithms.TUCluster;
import pritatix.math.algorithms.TUClusterableItem;
import pritatix.math.algorithms.TUDistanceMeasures;
import pritatix.math.algorithms.TULCS;

/**
 * Utility class for clusters. <br>
 * 
 * Assumes that items stored in the clusters are of type
 * <code> TUClusterableItem </code>.
 *
 */
public abstract class TUClusterUtil {
	
	/**
	 * The key used to store custom data that indicates
	 * if an item is a supplemental item.
	 */
	public static final String SUPPLEMENTAL_ITEM = "SUPPLEMENTAL_ITEM";
	
	/**
	 * String used to represent the boolean value "TRUE".
	 */
	public static final String TRUE = "TRUE";
	
	/**
	 * String used to represent the outlier item.
	 */
	public static final String OUTLIER = "OUTLIER";
	
	// ************************************************** 
	
	/**
	 * Calculates the rank of each item in all of the provided
	 * clusters. When this method has been executed the rank for each
	 * item can be easily obtained using
	 * <code> TUClusterableItem.getRank(); </code>
	 * 
	 * The rank is an integer that ranges from (0) to 
	 * (number of items - 1).
	 * 
	 * @param clusters
	 */
	public static void setRankValues(TUCluster clusters[]) {
		// A null array returns before anything is ranked, but a null entry inside it throws when
		// its size is read.
		if (clusters == null) return;
		
		// Convert all items to an array from clusters
		int count = 0;
		for(int i = 0; i < clusters.length; i++)
			count += clusters[i].size();
		
		TUClusterableItem[] result = new TUClusterableItem[count];
		count = 0;
		for(int i = 0; i < clusters.length; i++) {
			TUCluster cluster = clusters[i];
			for(int j = 0; j < cluster.size(); j++) {
				TUClusterableItem item = (TUClusterableItem)cluster.get(j);
				// Every item must be switched to score comparison before the sort, or the sort
				// would mix comparison modes.
				item.setCompareMethod(TUClusterableItem.COMPARE_BY_OUTLIER_SCORE);
				result[count] = item;
				count++;
			}
		}

		Arrays.sort(result);	
		for(int i = 0; i < result.length; i++) {
			// The item sorted last gets rank 0 and the first gets length - 1; with three items,
			// sorted positions 0, 1, 2 receive ranks 2, 1, 0.
			result[i].setRank(result.length - 1 - i);
			// Reset after the sort so later sorts of these items compare by ID again.
			result[i].setCompareMethod(TUClusterableItem.COMPARE_BY_ID);
		}
	}
	
	
	/**
	 * Writes the clustering results to a CSV file. The following
	 * data items will be written for each clusterable item:
	 * 
	 * ID,
	 * NUMBER OF CLUSTER,
	 * OUTLIER SCORE,
	 * RANK,
	 * IS OUTLIER (1 or 0)
	 * 
	 * @param clusters - Calculated clusters
	 * @param outputFile - Location to write the output file
	 * @param sort - Set to true if the items should be sorted before writing
	 * @param outlierFraction - Fraction of items to label as outlier items
	 * @param onlyPrintNewSequences - Indicates if only new sequences are printed
	 * @throws IOException In case of error
	 */
	public static void writeOutputCSVFile(	final TUCluster clusters[], final File outputFile,
			                                final boolean sort, final double outlierFraction,
			                                final boolean onlyPrintNewSequences) throws IOException {
	    // A null array returns before any file is created.
	    if (clusters == null) return;
		
	    // Convert all items to an array from clusters
		int totalNumberOfItems = 0;
		for(int i = 0; i < clusters.length; i++)
			totalNumberOfItems += clusters[i].size();
		TUClusterableItem[] allItems = new TUClusterableItem[totalNumberOfItems];
		TUClusterableItem[] duplicateAllItemsForScoreSorting = null;
		// The fraction becomes a count of outlier ranks rounded up, minus one for the inclusive
		// zero-based rank; 10 items at 0.05 give ceil(0.5) - 1 = 0, so only rank 0 is flagged, and
		// a fraction of 0 gives -1, flagging nothing.
		int cutoffRankInclusive = ((int)Math.ceil(totalNumberOfItems*outlierFraction)) - 1;
		
		for(int i = 0; i < clusters.length; i++) {
			for(int j = 0; j < clusters[i].size(); j++) {
				// The array is filled from its last slot backwards, so the counter ends at 0 while
				// allItems.length keeps the total; items stay in reverse cluster order unless
				// sorted.
				allItems[totalNumberOfItems - 1] = (TUClusterableItem)clusters[i].get(j);
				// Cluster indices are stored zero-based and written one-based.
				allItems[totalNumberOfItems - 1].setOwnerClusterId(i);
				totalNumberOfItems--;
			}
		}
		
		StringBuffer stringBuffer = new StringBuffer();
		
		if (onlyPrintNewSequences) {
			Vector<TUClusterableItem> newItems = new Vector<TUClusterableItem>();
			for(int i = 0; i < allItems.length; i++) { 
				// Only the presence of the supplemental tag is tested, not its value.
				if (allItems[i].getCustomData(SUPPLEMENTAL_ITEM) != null) {
					newItems.add(allItems[i]);
				}
			}
			
			allItems = new TUClusterableItem[newItems.size()];
			// A second array holds the same items so that re-sorting by score leaves the output
			// order in allItems untouched.
			duplicateAllItemsForScoreSorting = new TUClusterableItem[allItems.length];
			for(int i = 0; i < newItems.size(); i++) {
				allItems[i] = newItems.get(i);
				duplicateAllItemsForScoreSorting[i] = allItems[i];
			}
			// the ranks are calculated anew over the new items, and so is the cutoff
			cutoffRankInclusive = ((int)Math.ceil(allItems.length*outlierFraction)) - 1;
		}
	
		// Write each item
		
		if (sort) {
			// This sort must run before the compare method is switched below, because both arrays
			// hold the same item objects.
			Arrays.sort(allItems);
		}
		
		if (onlyPrintNewSequences) {
			// We need to resort by outlier score and calulate new ranks.
			for(int i = 0; i < duplicateAllItemsForScoreSorting.length; i++) {
				// The compare method stays set to outlier score on these items after this method
				// returns.
				duplicateAllItemsForScoreSorting[i].setCompareMethod(TUClusterableItem.COMPARE_BY_OUTLIER_SCORE);
			}
			Arrays.sort(duplicateAllItemsForScoreSorting);
	 		for(int i = 0; i < duplicateAllItemsForScoreSorting.length; i++) {
	 			// Ranks are overwritten on the item objects themselves and count only the
	 			// supplemental items.
	 			duplicateAllItemsForScoreSorting[i].setRank(duplicateAllItemsForScoreSorting.length - 1 - i);
	 		}
		}
		
		// Without the filter, the ranks already stored on the items, such as those from
		// setRankValues, are written unchanged.
		for(int i = 0; i < allItems.length; i++) {
			if (onlyPrintNewSequences == false || allItems[i].getCustomData(SUPPLEMENTAL_ITEM) != null) {
				// ID and rank are written one-based, while the outlier flag compares the
				// zero-based rank.
				stringBuffer.append(allItems[i].getId() + 1);
				stringBuffer.append(",");
				stringBuffer.append(allItems[i].getOwnerClusterId() + 1);
				stringBuffer.append(",");
				stringBuffer.append(allItems[i].getOutlierScore());
				stringBuffer.append(",");
				stringBuffer.append(allItems[i].getRank() + 1);
				stringBuffer.append(",");
				if (allItems[i].getRank() <= cutoffRankInclusive) stringBuffer.append("1");
				else stringBuffer.append("0");
				stringBuffer.append(System.getProperty("line.separator"));
			}
		}
		TUTextFileWriter.createFile(outputFile, new String[] {stringBuffer.toString()});
	}
	
	
	// ************************************************* 
	
	/**
	 * Gets the location, and associated values
	 * of non-essential elements of an outlier sequence, compared
	 * to the non-supplemental sequences of a cluster. <br><br>
	 * 
	 * Each element of the outlier sequence is weighted by how often
	 * it is part of the LCS of the outlier sequence and a sequence
	 * of the cluster. Elements with the lowest weight are removed
	 * as long as this improves the score of the outlier sequence. <br><br>
	 * 
	 * Note: The same element may appear multiple times if it occurs more
	 * than once in the outlier sequence. The indices refer to the
	 * provided outlier sequence.
	 * 
	 * @param outlierSequence - Outlier sequence
	 * @param cluster - Cluster to compare the outlier sequence
	 * @param uniqueElementsToIds - ID of each element
	 * @param idsToUniqueElements - Elements for the IDs
	 * @param sequenceId - ID of the outlier sequence
	 * @return TUSequenceAlteration[] of suggested removals
	 */
	public static TUSequenceAlteration[] getNonEssentialElements(Object[] outlierSequence, TUCluster cluster,
			                                                     HashMap uniqueElementsToIds, HashMap idsToUniqueElements, int sequenceId) {
		int i, j;
		int currentPosition = 0;
		Vector result = new Vector();
		
		// One weight per outlier element, summed over every non-supplemental sequence whose LCS
		// with the outlier uses that element.
		double elementWeights[] = new double[outlierSequence.length];
		
		// Get consensus sequence
		Object[] consensusSequence = (Object[]) ((TUClusterableItem) cluster.getMedoid(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)).getValue();
		
		
		double score = 0;
		double oldScore = 0;
		
		for(i = 0; i < cluster.size(); i++) {
			if (((TUClusterableItem)cluster.get(i)).getCustomData(SUPPLEMENTAL_ITEM) == null) {
				Object[] currentSequence = (Object[]) ((TUClusterableItem) cluster.get(i)).getValue();
				Object[] longestCommonSubsequence = TULCS.getLongestCommonSubsequence(outlierSequence, currentSequence);
				currentPosition = 0;
	
				// Get locations of the longest common subsequence
				
				int lcsToCurrentSequenceIndices[] = new int[longestCommonSubsequence.length]; // For each index of the LCS, get the location in the current sequence
				int lcsToOutlierSequenceIndices[] = new int[longestCommonSubsequence.length]; // For each index of the LCS, get the location in the outlier sequence
				int outlierSequenceToLcsIndices[] = new int[outlierSequence.length]; // For each index of the outlier sequence, get the location in the LCS
				
				// Find all locations in current sequence that overlap
				for(j = 0; j < longestCommonSubsequence.length; j++) {	
					// Each search starts just past the previous match, so positions strictly
					// increase and repeated elements map to distinct places; since the LCS is a
					// subsequence of both sequences, this leftmost match always succeeds.
					lcsToCurrentSequenceIndices[j] = TUCollectionUtil.getPosition(longestCommonSubsequence[j], currentSequence, currentPosition);
					currentPosition = lcsToCurrentSequenceIndices[j] + 1;
				}
				
				
				// Find all locations in outlier sequence that overlap
				currentPosition = 0;
				// -1 marks outlier elements outside the LCS.
				for(j = 0; j < outlierSequence.length; j++)
					outlierSequenceToLcsIndices[j] = -1;
				
				for(j = 0; j < longestCommonSubsequence.length; j++) {
					int outlierPosition = TUCollectionUtil.getPosition(longestCommonSubsequence[j], outlierSequence, currentPosition);
					outlierSequenceToLcsIndices[outlierPosition] = j;
					currentPosition = outlierPosition + 1;
				}
				
				// Find all locations in LCS that overlap
				currentPosition = 0;
				for(j = 0; j < longestCommonSubsequence.length; j++) {
					lcsToOutlierSequenceIndices[j] = TUCollectionUtil.getPosition(longestCommonSubsequence[j], outlierSequence, currentPosition);
					currentPosition = lcsToOutlierSequenceIndices[j] + 1;
				}
				
				
				// Increment the weight for each outlier sequence element that
				// is part of the LCS
				
				for(int m = 0; m < outlierSequence.length; m++) {
					if (outlierSequenceToLcsIndices[m] >= 0) {
						// Each sequence adds (LCS length + 1) / (sequence length + 1) to every
						// matched element; an LCS of 3 against a sequence of 5 adds 4 / 6 ≈ 0.667
						// to each of the 3 elements.
						elementWeights[m] += (longestCommonSubsequence.length + 1)/((double)currentSequence.length + 1);
					}
				}
			
				
				// Per sequence the score adds LCS length times that sequence's LCS length with the
				// medoid, over sqrt(outlier length) times sequence length; 3, 4, outlier 9 and
				// sequence 6 add 12 / 18 ≈ 0.667.
				score += (longestCommonSubsequence.length*TULCS.getLengthOfLongestCommonSubsequence(consensusSequence, currentSequence))/(double)(Math.sqrt((double)outlierSequence.length)*(double)currentSequence.length);
			}
		}
		
		// Remove non-essential elements
		oldScore = score;
		// Taken once before the loop: removed elements are set to tempMax + 1, above every weight
		// still in play, so they never become the minimum again.
		double tempMax = TUMaxMin.getMaxValue(elementWeights);
		while(true) {
		    double tempMin = TUMaxMin.getMinValue(elementWeights);
		    int numberOfTempMinInstances = TUCollectionUtil.getNumberOfOccurences(tempMin, elementWeights);
		    // The loop ends once all weights are equal and nonzero, which includes the state where
		    // every element was removed; all-zero weights do not stop it, so they can all be
		    // removed in one batch.
		    if (tempMin != 0 && numberOfTempMinInstances == elementWeights.length) {
				break;
			}
			
		    int[] tempMinIndecies = new int[numberOfTempMinInstances];
		    int count = 0;
		    for(int m = 0; m < elementWeights.length; m++) {
				// Exact equality is used; every element tied at the minimum is removed together.
				if (elementWeights[m] == tempMin) {
				    tempMinIndecies[count] = m;
				    count++;
				}
			}
			
		    // Removing k elements of weight w from n gives (sqrt(n) * old - k * w) / sqrt(n - k);
		    // n = 4, old 1, k 1, w 0.5 gives 1.5 / sqrt(3) ≈ 0.866, no gain, so the loop stops. n
		    // stays the original length in later rounds.
		    score = (1/(Math.sqrt((double)(outlierSequence.length - tempMinIndecies.length))))*(Math.sqrt((double)outlierSequence.length)*oldScore - (tempMinIndecies.length*tempMin)); 
			// Only a strict improvement continues.
			if (score <= oldScore) {
				break;
			}
			
			// The selected removals should be applied
			if (new Double(score).isNaN()) {
				// Removing all remaining elements divides by sqrt(0), giving infinity or NaN; NaN
				// is replaced because it compares false with everything, so the score test could
				// not stop the next round.
				score = Double.POSITIVE_INFINITY;
			}
			for(int m = 0; m < tempMinIndecies.length; m++) {
				// Each entry keeps the index in the given outlier sequence, the element and its
				// weight at removal.
				result.add(new TUSequenceAlteration(tempMinIndecies[m], outlierSequence[tempMinIndecies[m]], elementWeights[tempMinIndecies[m]]));
			    elementWeights[tempMinIndecies[m]] = tempMax + 1; // Effictively removes element
			}	
		    oldScore = score;
		}
		
			
		// Convert results from vector to an array
		TUSequenceAlteration finalResult[] = new TUSequenceAlteration[result.size()];		
		for(i = 0; i < result.size(); i++) {
			finalResult[i] = (TUSequenceAlteration)result.get(i);
		}
	
		return finalResult;
	}
	
	

	

	// ******************************************* 
	
	/**
	 * Gets the location, and associated values
	 * of missing elements, given an outlier sequence. <br><br>
	 * 
	 * A missing element is one that occurs in a non-supplemental
	 * sequence of the cluster, but not in the LCS of the outlier
	 * sequence and that sequence. Each pair of insertion position
	 * and element is weighted; the pairs with the highest weight
	 * are added as long as this improves the score of the outlier
	 * sequence.
	 * 
	 * @param outlierSequence - Outlier sequence
	 * @param cluster - Cluster to compare the outlier sequence
	 * @param uniqueElementsToIds - ID of each element
	 * @param idsToUniqueElements - Elements for the IDs
	 * @return TUSequenceAlteration[] of suggested additions
	 */
	public static TUSequenceAlteration[] getMissingElements(Object[] outlierSequence, TUCluster cluster,
			                                                HashMap uniqueElementsToIds, HashMap idsToUniqueElements) {
		int i, j;
		int currentPosition = 0;
		// IDs in uniqueElementsToIds must be Integers from 0 to size - 1, and every element of a
		// non-supplemental sequence must be a key, or the lookups below throw.
		int totalNumberOfUniqueSymbols = uniqueElementsToIds.size();
		int elementId = 0;
		Vector missingCharacterIndeciesAndIds = new Vector();
		// Row p holds elements to insert before outlier position p; the extra last row means after
		// the last element.
		double weights[][] = new double[outlierSequence.length + 1][totalNumberOfUniqueSymbols]; // Weighted count of each element per insertion position
		
		// Get consensus sequence
		Object[] consensusSequence = (Object[]) ((TUClusterableItem) cluster.getMedoid(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)).getValue();
		
		double score = 0;
		double oldScore = 0;
		
		for(i = 0; i < cluster.size(); i++) {
			if (((TUClusterableItem)cluster.get(i)).getCustomData(SUPPLEMENTAL_ITEM) == null) {		
				
				Object[] currentSequence = (Object[]) ((TUClusterableItem) cluster.get(i)).getValue();
				Object[] longestCommonSubsequence = TULCS.getLongestCommonSubsequence(outlierSequence, currentSequence);
				currentPosition = 0;
	
				// Get locations of the longest common subsequence
				
				int lcsToCurrentSequenceIndices[] = new int[longestCommonSubsequence.length]; // For each index of the LCS, get the location in the current sequence
				int lcsToOutlierSequenceIndices[] = new int[longestCommonSubsequence.length]; // For each index of the LCS, get the location in the outlier sequence
				int outlierSequenceToLcsIndices[] = new int[outlierSequence.length]; // For each index of the outlier sequence, get the location in the LCS
				
				// Find all locations in current sequence that overlap
				for(j = 0; j < longestCommonSubsequence.length; j++) {	
					lcsToCurrentSequenceIndices[j] = TUCollectionUtil.getPosition(longestCommonSubsequence[j], currentSequence, currentPosition);
					currentPosition = lcsToCurrentSequenceIndices[j] + 1;
				}
				
				
				// Find all locations in outlier sequence that overlap
				currentPosition = 0;
				for(j = 0; j < outlierSequence.length; j++) {
					outlierSequenceToLcsIndices[j] = TUCollectionUtil.getPosition(outlierSequence[j], longestCommonSubsequence, currentPosition);
				    currentPosition = outlierSequenceToLcsIndices[j] + 1;
				}

				// Find all locations in LCS that overlap
				currentPosition = 0;
				for(j = 0; j < longestCommonSubsequence.length; j++) {
					lcsToOutlierSequenceIndices[j] = TUCollectionUtil.getPosition(longestCommonSubsequence[j], outlierSequence, currentPosition);
					currentPosition = lcsToOutlierSequenceIndices[j] + 1;
				}
				
				// With no common elements, each element of the sequence goes before position 0
				// with weight 1 / (sequence length + 1).
				if (longestCommonSubsequence.length == 0) {
				    // Add everything as an addition before the first element in outlier sequence				
				    for(j = 0; j < currentSequence.length; j++) {
						elementId = ((Integer)uniqueElementsToIds.get(currentSequence[j])).intValue();
						weights[0][elementId] += ((double)longestCommonSubsequence.length + 1)/((double)currentSequence.length + 1); // One weights[0][] entry for every training sequence
				    }
				}	    
		    
				// Get potential solutions
				for(j = 0; j < longestCommonSubsequence.length; j++) {
					
				    // Handle the beginning case first...
				    // Don't check if already at beginning
				    if (j == 0 && lcsToCurrentSequenceIndices[j] != 0) {
						// Elements ahead of the first LCS match are inserted before the outlier
						// element that match maps to.
						for(int k = 0; k < lcsToCurrentSequenceIndices[j]; k++) {
							elementId = ((Integer)uniqueElementsToIds.get(currentSequence[k])).intValue();
						    weights[lcsToOutlierSequenceIndices[j]][elementId] += ((double)longestCommonSubsequence.length + 1)/((double)currentSequence.length + 1);
						}						
					}
				    
				    // Both boundary checks run before the continue below, so a one-element LCS
				    // records its leading and trailing elements; trailing ones go just after the
				    // outlier position of the last match.
				    if (j == (longestCommonSubsequence.length - 1) && lcsToCurrentSequenceIndices[j] != (currentSequence.length - 1)) {
					// Handle the end case
				    // Don't check if already at end
				    	for(int k = lcsToCurrentSequenceIndices[j] + 1; k < currentSequence.length; k++) {
				    		elementId = ((Integer)uniqueElementsToIds.get(currentSequence[k])).intValue();
				    		weights[lcsToOutlierSequenceIndices[j] + 1][elementId] += ((double)longestCommonSubsequence.length + 1)/((double)currentSequence.length + 1);
				    	}
					}
				    
				    if (j == 0) {
				    	continue; // We've already checked the beginning case
				    }
					// Check if anything is missing between current index and
				    // previous index
					if ((lcsToCurrentSequenceIndices[j] - lcsToCurrentSequenceIndices[j-1]) > 1) {
						// Elements strictly between two consecutive matches are inserted before
						// the outlier position of the later match.
						int endLocation = lcsToCurrentSequenceIndices[j] - 1;
						int startLocation = lcsToCurrentSequenceIndices[j - 1] + 1;
				
				    	for(int k = startLocation; k <= endLocation; k++) {
						    elementId = ((Integer)uniqueElementsToIds.get(currentSequence[k])).intValue();
					    	weights[lcsToOutlierSequenceIndices[j]][elementId] += ((double)longestCommonSubsequence.length + 1)/((double)currentSequence.length + 1);
					    }
				    }	    
				}
				
				// Accumulate the similarity score
				score += (longestCommonSubsequence.length*TULCS.getLengthOfLongestCommonSubsequence(consensusSequence, currentSequence))/(double)(Math.sqrt((double)outlierSequence.length)*(double)currentSequence.length);
			}	
		}
		 
		Vector maxPoints = new Vector();
		Vector resultScore = new Vector();
		while(true) {
		    double tempMax = TUMaxMin.getMaxValue(weights);
		    maxPoints.clear();
  		    for(i = 0; i < weights.length; i++) {
				for(j = 0; j < weights[i].length; j++) {
				    if (weights[i][j] == tempMax) {
				    	maxPoints.add(new Point(i, j));
				    }
				}
		    }
		    
		    // Every cell tied at the highest weight is taken in the same round.
		    int k = maxPoints.size();
		    oldScore = score;
		    // Adding k entries of weight w to n gives (sqrt(n) * old + k * w) / sqrt(n + k); n =
		    // 4, old 1, k 1, w 2 gives 4 / sqrt(5) ≈ 1.789, a gain, so they are kept. n stays the
		    // original length.
		    score = (1/(Math.sqrt((double)(outlierSequence.length + k))))*(Math.sqrt((double)outlierSequence.length)*score + k*tempMax); 
		    // An empty outlier sequence makes the accumulated score 0 / 0 when the cluster has a
		    // non-supplemental item; both scores are then NaN, one batch is accepted and the check
		    // below stops the loop.
		    if(score > oldScore || (Double.isNaN(score) && Double.isNaN(oldScore)) ) {
				// The selected additions should be applied
				for(i = 0; i < maxPoints.size(); i++) {
				    int x = ((Point)maxPoints.get(i)).x;
				    int y = ((Point)maxPoints.get(i)).y;
				    missingCharacterIndeciesAndIds.add(maxPoints.get(i));
					resultScore.add(new Double(weights[x][y]));
				    // Zeroing accepted cells lets the next round find the next lower weight; once
				    // only zeros remain, a round cannot raise the score and the loop ends.
				    weights[x][y] = 0;
				}			    	    
		    }
	
		    if (score <= oldScore || (Double.isNaN(score) && Double.isNaN(oldScore))) {
				break; // We are done		
		    }
		    // Keep going ...
		    oldScore = score;
		}	
		
		TUSequenceAlteration[] result = new TUSequenceAlteration[missingCharacterIndeciesAndIds.size()];
		for(i = 0; i < missingCharacterIndeciesAndIds.size(); i++) {
		    Point p = (Point)missingCharacterIndeciesAndIds.get(i);
		    // The position is the insertion index in the given outlier sequence; the element is
		    // looked up by its Integer ID.
		    result[i] = new TUSequenceAlteration(p.x, idsToUniqueElements.get(new Integer(p.y)), ((Double)resultScore.get(i)).doubleValue());
		}
	
		return result;
	}
	
	

	// ******************************************* 
	
	/**
	 * Gets the location, and associated values
	 * of missing elements, given an incoming outlier sequence. <br><br>
	 * 
	 * All suggested additions (see <code> getMissingElements </code>) are
	 * applied to the outlier sequence first. Then the non-essential elements
	 * of the resulting sequence are removed. The additions that remain are
	 * returned with their original insertion positions and scores.
	 * 
	 * @param incomingOutlierSequence - Outlier sequence
	 * @param cluster - Cluster to compare the outlier sequence
	 * @param uniqueElementsToIds - ID of each element
	 * @param idsToUniqueElements - Elements for the IDs
	 * @param sequenceId - ID of the outlier sequence
	 * @return TUSequenceAlteration[] of suggested additions
	 */
	public static TUSequenceAlteration[] getMissingElementsInOrder(	Object[] incomingOutlierSequence, TUCluster cluster,
			                                                        HashMap uniqueElementsToIds, HashMap idsToUniqueElements, int sequenceId) {
	
		// Add everything into the outlier sequence...	
		TUSequenceAlteration[] suggestedAdditions = getMissingElements(incomingOutlierSequence, cluster, uniqueElementsToIds, idsToUniqueElements);
	
		for(int i = 0; i < suggestedAdditions.length; i++) {
			Object object = suggestedAdditions[i].getObject();
			// Each wrapper records its score and original position so surviving additions can be
			// told apart from original elements, which must not themselves be TUObjectExtension
			// instances.
			TUObjectExtension objectExtension = new TUObjectExtension(object);
			objectExtension.setProperty("insertionScore", new Double(suggestedAdditions[i].getScore()));			
			objectExtension.setProperty("insertionPosition", new Integer(suggestedAdditions[i].getIndex()));
			suggestedAdditions[i].setObject(objectExtension);
		}
	
		Object[] tempOutlierSequence = TUSequenceUtil.applyAdditions(incomingOutlierSequence, suggestedAdditions);
		

		// Get rid of non-essential elements
		TUSequenceAlteration[] neccessaryRemovals = getNonEssentialElements( tempOutlierSequence, cluster, uniqueElementsToIds, idsToUniqueElements, sequenceId);
		// Removals may drop added elements; only the additions that survive are returned.
		Object[] convertedOutlierSequence = TUSequenceUtil.applyRemovals(tempOutlierSequence, neccessaryRemovals);
		
		// Get new locations
		Vector finalAdditions = new Vector();
		// Results follow their order in the altered sequence, but each keeps its insertion index
		// into the incoming sequence.
		for(int i = 0; i < convertedOutlierSequence.length; i++) {
			if (convertedOutlierSequence[i] instanceof TUObjectExtension) {
				TUObjectExtension item = (TUObjectExtension)convertedOutlierSequence[i];			
				finalAdditions.add(new TUSequenceAlteration(((Integer)item.getPropertyValue("insertionPosition")).intValue(), item.getRootObject(), ((Double)item.getPropertyValue("insertionScore")).doubleValue()));
			}
		}
		TUSequenceAlteration[] result = new TUSequenceAlteration[finalAdditions.size()];
		for(int i = 0; i < result.length; i++) {
			result[i] = (TUSequenceAlteration)finalAdditions.get(i);
		}
	
		return result;
	}
}
