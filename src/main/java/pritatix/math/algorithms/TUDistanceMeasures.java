package pritatix.math.algorithms;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TUDistanceMeasures has a collection of static methods for measuring distances within a dataset.
 * 
 * @see TULCS for distance calculation using the longest common subsequence method.
 * @see TUClusteringMethods for clustering using medoids.
 */
public abstract class TUDistanceMeasures {
	
	public static final String LONGEST_COMMON_SUBSEQUENCE = "LONGEST_COMMON_SUBSEQUENCE";
	
	/**
	 * 
	 * Calculates and returns the distance between two sequences using the distance measure
	 * indicated by the distance method variable.
	 * 
	 * @param sequenceOne The first sequence to be used in the calculation, as an <code>Object[]</code> object.
	 * @param sequenceTwo The second sequence to be used in the calculation, as an <code>Object[]</code> object.
	 * @param distanceMethod A series of distance constants. Acceptable values are:<br>
	 * LONGEST_COMMON_SUBSEQUENCE.
	 * @return The distance value parameter is returned as a <code>double</code>.
	 * @exception UnsupportedOperationException Thrown when an unsupported distance measure method is requested.
	 */   
	public static double getDistance(Object[] sequenceOne, Object[] sequenceTwo, String distanceMethod) throws UnsupportedOperationException {
		if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {
			double lengthOfLongestSubsequence = TULCS.getLengthOfLongestCommonSubsequence(sequenceOne, sequenceTwo);
			// Distance is sqrt(m*n)/(LCS+1). For example, lengths 4 and 9 with an LCS of 2 give
			// 6/3 = 2.0. A length-4 sequence against itself gives 0.8, not 0. The cast to double
			// keeps m*n from overflowing int.
			return Math.sqrt((double) sequenceOne.length * sequenceTwo.length) / (lengthOfLongestSubsequence + 1);
		}
		else {
			throw new UnsupportedOperationException("Unsupported distance method requested: " + distanceMethod);
		}	
	}	


	/**
	 * 
	 * Calculates and returns the distance between two sequences using the distance measure LONGEST_COMMON_SUBSEQUENCE,
	 * where the index of the second sequence has already been built - this may save time.
	 * 
	 * @param sequence The first sequence as an Object[] array (must not be indexed).
	 * @param binaryIndexedSequence The index of the second sequence - can be built once and then used in all comparisons
	 * with the second sequence.
	 * @param numberOfElementsInIndex The length of the indexed sequence.
	 * @param distanceMethod The distance method; only LONGEST_COMMON_SUBSEQUENCE is supported.
	 */   
	public static double getDistance(Object[] sequence, HashMap<Object, ArrayList<Integer>> binaryIndexedSequence, int numberOfElementsInIndex, String distanceMethod) throws UnsupportedOperationException{
		if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {		
			double lengthOfLongestSubsequence = TULCS.getLenghOfLCSUsingIndex(sequence, binaryIndexedSequence, numberOfElementsInIndex);
			// Uses the same formula as above. binaryIndexedSequence must come from
			// TULCS.getSequenceIndex, and numberOfElementsInIndex must equal the length of the
			// sequence that was indexed.
			return Math.sqrt((double) sequence.length * numberOfElementsInIndex) / (lengthOfLongestSubsequence +1);
		}
		else {
			throw new UnsupportedOperationException("Unsupported distance method requested: " + distanceMethod);
		}
	}
	
	
}
