package pritatix.util;

import java.util.Random;

/**
 * Utility class for collections
 *
 */
public abstract class TUCollectionUtil {
	
	/**
	 * Gets the number of occurences a double
	 * value in a collection.
	 * @param value - The value to look for
	 * @param collection
	 * @return
	 */
	public static int getNumberOfOccurences(double value, double[] collection) {
		// Uses exact ==, so NaN is never counted and 0.0 matches -0.0.
		int count = 0;
		for(int i = 0; i < collection.length; i++) {
			if (collection[i] == value) {
				count++;
			}
		}
		return count;
	}
	
	
	// ----------------------------------------------------------------
	
	

	/**
	 * Computes and returns a random subset
	 * from the provided array of objects.
	 * 
	 * @param data - The data
	 * @param subsetSize - The size of your subset
	 * @return A random subset
	 */
	public static Object[] getRandomSubset(	Object[] data, int subsetSize) {
	    int numIterations = subsetSize;
	    // Copying keeps the caller's array order unchanged; subsetSize must be 0 to data.length,
	    // as a larger one makes nextInt(0) throw and a negative one fails the allocation.
	    Object tempData[] = new Object[data.length];
	    Object subset[] = new Object[subsetSize];
	    for(int i = 0; i < data.length; i++) {
	    	tempData[i] = data[i];
	    }
	    
	    Random random = new Random();
	    for(int i = 0; i < numIterations; i++) {
	    	// each place of the subset gets one of the elements not yet chosen
	    	int firstIndex = i;
	    	// Each slot swaps in one of the elements not yet chosen; picking 2 of 5 draws from 5
	    	// and then from the remaining 4.
	    	int secondIndex = i + random.nextInt(tempData.length - i);
   	    	Object tempValue = tempData[firstIndex];
	    	tempData[firstIndex] = tempData[secondIndex];
	    	tempData[secondIndex] = tempValue;
	    }
	    
	    for (int i = 0; i < subsetSize; i++) {
	    	subset[i] = tempData[i]; 
	    }
	    
	    return subset;
	}
	

	// ----------------------------------------------------------------
	
	
	/** 	
	 * getPosition may be used to get the position 
	 * within an array where a particular element 
	 * value may be found. If the element is not 
	 * found, -1 is returned. The search for a 
	 * value begins at start and progresses until 
	 * the end of the array. 
	 * 
	 * @param object - The element to find
	 * @param collection - The array.
	 * @param startIndex - The position to begin searching
	 * @return
	 */
	public static int getPosition(Object object, Object[] collection, int startIndex) {
		int result = -1;
		for(int i = startIndex; i < collection.length; i++) {
			// The array element receives equals, so a null entry throws; a negative startIndex
			// throws, and one at or past the end returns -1.
			if (collection[i].equals(object)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	
	// ---------------------------------------------------------------
	
	   public static void main(String args[]) {
	  	   String longestCommonSubsequenceTemp[] = "2 69 69".split(" ");
	                          Integer longestCommonSubsequence[] = new Integer[longestCommonSubsequenceTemp.length];
	                          for (int i = 0; i < longestCommonSubsequenceTemp.length; i++) {
	                                 longestCommonSubsequence[i] = Integer.valueOf(longestCommonSubsequenceTemp[i]);
	                          }
	                          
                              String outlierSequenceTemp[] = "2 69 69 65".split(" ");
	                          Integer outlierSequence[] = new Integer[outlierSequenceTemp.length];	  	   
	                          for (int i = 0; i < outlierSequenceTemp.length; i++) {
	                                 outlierSequence[i] = Integer.valueOf(outlierSequenceTemp[i]);
	                          }	  	   	  	   	  	   
	  	   
	  	   int lcsToOutlierSequenceIndices[] = new int[longestCommonSubsequence.length];
		   int currentPosition = 0;	  	   
		   for(int j = 0; j < longestCommonSubsequence.length; j++) {
				// With the LCS 2 69 69 in 2 69 69 65, advancing the start past each match maps the
				// two 69s to positions 1 and 2, not both to 1.
				lcsToOutlierSequenceIndices[j] = TUCollectionUtil.getPosition(longestCommonSubsequence[j], outlierSequence, currentPosition);
				System.out.println(j + " --> " + lcsToOutlierSequenceIndices[j]);		
				System.out.println("*" + longestCommonSubsequence[j] + " --> " + outlierSequence[lcsToOutlierSequenceIndices[j]]);
				currentPosition = lcsToOutlierSequenceIndices[j] + 1;
		   }
		   
	  } 
}
