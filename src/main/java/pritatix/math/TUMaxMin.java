package pritatix.math;

/**
 * 
 * TUMaxMin determines the maximum and minimum values in an array or collection.  
 */
public abstract class TUMaxMin {

	/**
	 * Utility method to return the maximum value of a collection of doubles.
	 * 
	 * @param collection The collection of <code>doubles</code>,
	 * @return The maximum value as a <code>double</code>.
	 */
	public static double getMaxValue(double[] collection) {
		// Starts at the most negative finite double, so an empty array returns -Double.MAX_VALUE.
		// A NaN element is never picked, because every comparison with NaN is false.
		double maxSoFar = -Double.MAX_VALUE;
		for (int x = 0; x < collection.length; x++) {
			if (maxSoFar <= collection[x]) {
				maxSoFar = collection[x];
			}
		}
		return maxSoFar;
	}
	
	/**
	 * Utility method to return the maximum value of a collection of doubles.
	 * 
	 * @param collection The multidimensional collection of <code>doubles</code>,
	 * @return The maximum value as a <code>double</code>.
	 */
	public static double getMaxValue(double[][] collection) {
		// An empty outer array, or one whose rows are all empty, returns -Double.MAX_VALUE.
		double maxSoFar = -Double.MAX_VALUE;
		for (int x = 0; x < collection.length; x++) {
			double maxValue = getMaxValue(collection[x]);
			if (maxValue >= maxSoFar) {
				maxSoFar = maxValue;
			}
		}
		return maxSoFar;
	}
	/**
	 * Utility method to return the minimum value of a collection of doubles.
	 * 
	 * @param collection The collection of <code>doubles</code>,
	 * @return The minimum value as a <code>double</code>.
	 */
	public static double getMinValue(double[] collection) {
		// An empty array returns Double.MAX_VALUE, and a NaN element is never picked.
		double minSoFar = Double.MAX_VALUE;
		for (int x = 0; x < collection.length; x++) {
			if (minSoFar >= collection[x]) {
				minSoFar = collection[x];
			}
		}
		return minSoFar;
	}
	/**
	 * Utility method to return the minimum value of a collection of doubles.
	 * 
	 * @param collection The multidimensional collection of <code>doubles</code>,
	 * @return The minimum value as a <code>double</code>.
	 */
	public static double getMinValue(double[][] collection) {
		// An empty outer array, or one whose rows are all empty, returns Double.MAX_VALUE.
		double minSoFar = Double.MAX_VALUE;
		for (int x = 0; x < collection.length; x++) {
			double minValue = getMinValue(collection[x]);
			if (minValue <= minSoFar) {
				minSoFar = minValue;
			}
		}
		return minSoFar;
	}	
	
}
