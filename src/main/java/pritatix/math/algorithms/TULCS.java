package pritatix.math.algorithms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TULCS {

	private static final short NEITHER = 0;
	private static final short UP = 1;
	private static final short LEFT = 2;
	private static final short UP_AND_LEFT = 3;
			
	/**
	 * Binary search in the sorted range arr[startIndex .. endIndex) for the last position
	 * whose value is <= element.
	 * 
	 * @param arr sorted array to be searched.
	 * @param startIndex the first index of the range.
	 * @param endIndex the end of the range.
	 * @param element the value to be searched for.
	 * @return the found index, if the value there equals element, otherwise -1.
	 */
	static int binarySearch4Locn(int[] arr, int startIndex, int endIndex, int element) {
		// Expects arr to be ascending within the range. If the range holds at most one element,
		// only arr[startIndex] is checked.
		int first = startIndex;
		int last = endIndex;
		
		while (last - first > 1) {
			int middle = (first + last)/2;
			if (arr[middle] > element) {
				last = middle;
			}
			else {
				first = middle;
			}
		}
		
		if (arr[first] == element) {
			return first;
		}
		else {
			return -1;
		}
	
	}

	/**
	 * Returns the length of the longest common subsequence of a sequence and an indexed sequence.
	 * 
	 * @param sequence The sequence to be compared.
	 * @param binaryIndexedSequence The index of the other sequence, as built by getSequenceIndex.
	 * @param numberOfElementsInIndex The length of the indexed sequence.
	 * @return The length of the LCS.
	 */
	public static int getLenghOfLCSUsingIndex(Object[] sequence, HashMap<Object, ArrayList<Integer>> binaryIndexedSequence, int numberOfElementsInIndex) {
		int m = sequence.length;
		Integer index;
		// Has two extra slots so that index+1 and the sentinel's position minus one, which equals
		// the indexed length plus one, stay in bounds.
		int[] subLength = new int[numberOfElementsInIndex + 2];
		
		
		for (int j = 0; j < m; j++) {
			// Positions come in descending order. This means subLength[index-1] still holds its
			// value from before this element was processed.
			ArrayList al = binaryIndexedSequence.get(sequence[j]);
			
			if (al != null) {
				int aL = al.size();
				// Element 0 is the sentinel position; the rest are the positions of the element.
				for (int i = 1; i < aL; i++) {					
					index = (Integer) al.get(i);	
					subLength[index.intValue()] = subLength[index.intValue() - 1] + 1;
					
					// When the new length beats the next entry, it is spread rightwards. The
					// spread stops before the previous (higher) occurrence, or before the first
					// entry that already holds the new length.
					if ( (subLength[index.intValue() - 1] + 1) > subLength[index.intValue() + 1] ) {
						int temp = (subLength[index.intValue() - 1] + 1);
						int iOut = index.intValue() + 1;
						// For the highest occurrence, al.get(i-1) is the sentinel, so the fill can
						// reach the end of the array.
						if ( (subLength[index.intValue() - 1] + 1) > subLength[((Integer) al.get(i-1)).intValue() - 1] ) {	
							iOut = ((Integer) al.get(i-1)).intValue();
						}
						else {
							int joinPos =  TULCS.binarySearch4Locn(subLength, index.intValue()+1, ((Integer) al.get(i-1)).intValue(), temp);
							if (joinPos != -1) {
								iOut = joinPos;
							}
							else {
								iOut = ((Integer) al.get(i-1)).intValue();
							}
						}
						
						Arrays.fill(subLength, index.intValue() + 1, iOut, temp);
					}		 
				}
			}
		}		
		// The last real position holds the LCS length over the whole indexed sequence.
		return subLength[numberOfElementsInIndex];		
	}

	/**
	 * Builds an index of a sequence.
	 * 
	 * @param arr The array of <code>Objects</code> of which an index is desired.
	 * 
	 * @return A HashMap that maps each element to a list whose first entry is the sentinel (arr.length + 2),<br>
	 * followed by the 1-based positions the element occupies in the array, in descending order. Thus<br>
	 * arr = {4,2,2,4}<br>
	 * getSequenceIndex(arr) = [2: {6, 3, 2}, 4: {6, 4, 1}]
	 */  
	public static HashMap<Object, ArrayList<Integer>> getSequenceIndex(Object[] arr) {
		
		int m = arr.length;
		Object Tj;
		// The sentinel is the array length plus 2 and is stored first in every list.
		// getLenghOfLCSUsingIndex skips it when reading positions.
		Integer position = new Integer(m + 2);
		HashMap<Object, ArrayList<Integer>> index = new HashMap<Object, ArrayList<Integer>>();
		// Walking backwards appends positions in descending order.
		for (int j = m-1; j >= 0; j--) {	
			Tj = arr[j];	 
			ArrayList<Integer> v = index.get(Tj);
			if (v == null) {
				v =new ArrayList<Integer>();
				v.add(position);
			}
			v.add(new Integer(j+1));
			
			index.put(Tj, v);
		}
		return index;		
	}
	
	/**
	 * Returns the lengths of the longest common subsequence of both sequences. This sequence is not necessarily
	 * contiguous. No actual subsequence is returned, it just computes the lengths of the subsequence.
	 * 
	 * @param arr1 The first sequence as an <code>Object[]</code> array.
	 * @param arr2 The second sequence as an <code>Object[]</code> array.
	 * @return The length of the LCS of both sequences as an int value.
	 */
	public static int getLengthOfLongestCommonSubsequence(Object[] arr1, Object[] arr2) {
		int m = arr1.length;
		int n = arr2.length;
		
		// Keeps only two rows, so memory is O(n). Entry 0 of each row stays 0.
		int[] c1 = new int[n + 1];
		
		//First row always zero.
		c1[0] = 0;
		int[] c2 = new int[c1.length];
		for (int i = 1; i <= m; i++) {
			for (int j = 1; j <= n; j++) {
				//Fill elements of c2 using c1.						
				if (arr1[i-1].equals(arr2[j-1])) {											
					c2[j] = c1[j-1] + 1;	
				}
				else{					
					c2[j] = c1[j-1] + 0;
				}
				if (c1[j] >= c2[j]) {
					c2[j] = c1[j];
				}
				
				
				if (c2[j-1] >= c2[j]) {
					c2[j] = c2[j-1];
				}
				
			}
			//End of row reached. The current row becomes the previous one.
			c1 = c2;
			c2 = new int[c1.length];
		}	
		return c1[n];
	}
	
	
	/**
	 * Returns a longest common subsequence of both sequences. This sequence is not necessarily
	 * contiguous.
	 * 
	 * @param sequenceOne The first sequence as an <code>Object[]</code> array.
	 * @param sequenceTwo The second sequence as an <code>Object[]</code> array.
	 * @return An LCS of both sequences as an <code>Object[]</code> array.
	 */	
	public static Object[] getLongestCommonSubsequence(Object[] sequenceOne, Object[] sequenceTwo) { 
		
		int m = sequenceOne.length;
		int n = sequenceTwo.length;

		int[][] c = new int[m+1][n+1];
		int[][] b = new int[m+1][n+1];
	
		//First row and column always zero.
		for (int i = 0; i <= m; i++) {
			c[i][0] = 0;
			b[i][0] = UP;
		}
		for (int j = 0; j <= n; j++) {
			c[0][j] = 0;
			b[0][j] = LEFT;
		}
		for (int i = 1; i <= m; i++) {
			for (int j = 1; j <= n; j++) {
				if (sequenceOne[i-1].equals(sequenceTwo[j-1])) {				
					c[i][j] = c[i-1][j-1] + 1;
					b[i][j] = UP_AND_LEFT;	
				}
				else {					
					c[i][j] = c[i-1][j-1] + 0;
					b[i][j] = NEITHER;
				}					
				// The later >= checks override earlier choices, so ties move up or left instead of
				// taking a match; the length is unchanged. NEITHER never survives, because
				// c[i-1][j] is never below c[i-1][j-1]. This ensures the read-off loop always
				// moves.
				if (c[i-1][j] >= c[i][j]) {
					c[i][j] = c[i-1][j];
					b[i][j] = UP;
				}
				if (c[i][j-1] >= c[i][j]) {
					c[i][j] = c[i][j-1];
					b[i][j] = LEFT;
				}				
			}
		}
		
		//Read off sequence.
		int i = m;
		int j = n;	
		Object[] seq = new Object[c[i][j]];

		// The sequence is read from its end, so it is filled back to front.
		int counter = seq.length - 1;
		while (i > 0 || j > 0) {
			if (b[i][j] == UP_AND_LEFT) {
				i--;
				j--;
				seq[counter] = sequenceOne[i];
				counter--;
			}	
			else if (b[i][j] == UP){
				i--;
			}					
			else if (b[i][j] == LEFT){
				j--;
			}					
		}
		
		return seq;
	}
}
