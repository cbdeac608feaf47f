package pritatix.math.algorithms;

import java.util.HashMap;

import pritatix.util.TUSet;

/**
 * TUCluster is a class for holding a cluster of <code>TUClusterableItem</code> objects.
 * It provides methods on determining (and retrieving) the medoid of a cluster, as well as
 * functions to add objects to the cluster and merge two clusters.
 * 
 * @see TUClusterableItem
 * @see TUSet
 */
public class TUCluster extends TUSet {
	
	
	private Object medoid;
	private boolean validMedoid;	
	/**
	 * A negative quality means it has not been computed yet. Adding elements or merging contents
	 * resets it to -1.0.
	 */
	private double quality = -1.0;
	
	
	/**
	 * Calculates the medoid of the cluster of elements and stores it in the cluster.
	 *  
	 * @param distanceMethod A string describing the distance method used, for example LONGEST_COMMON_SUBSEQUENCE.
	 */
	private void calculateMedoid(String distanceMethod) throws UnsupportedOperationException {
		// The medoid is the member with the smallest sum of distances to all members, itself
		// included. A cluster with no members leaves the medoid as it was, which is null if one
		// was never set.
		quality = -1.0;
		double smallest = Double.MAX_VALUE;
		validMedoid = true;
		double[] sums = new double[this.size()];
		boolean medoidFound = true;		
		
		//Used only for LCS.
		HashMap index = null;
 		int m = 0;		
		Object[] arr_m = null;		
		Object[] arr_n = null;
		
		for (int i = 0; i < this.size(); i++) {
			medoidFound = true;
			// For LCS, the index of element i is built once and reused against every j.
			if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {
				arr_m = (Object[]) ((TUClusterableItem) this.get(i)).getValue();
				m = arr_m.length;
				index = TULCS.getSequenceIndex(arr_m);
			}
			for (int j = 0; j < this.size(); j++) {
				if (distanceMethod.equals(TUDistanceMeasures.LONGEST_COMMON_SUBSEQUENCE)) {				
					arr_n = (Object[]) ((TUClusterableItem) this.get(j)).getValue();
					sums[i] += TUDistanceMeasures.getDistance(arr_n, index, m, distanceMethod);						
				}
				
				else {
					arr_m = (Object[]) ((TUClusterableItem) this.get(i)).getValue();
					arr_n = (Object[]) ((TUClusterableItem) this.get(j)).getValue();
					sums[i] += TUDistanceMeasures.getDistance(arr_m, arr_n, distanceMethod);
				}
				// Stops summing for element i as soon as its partial sum exceeds the best full sum
				// found so far. That element cannot become the medoid.
				if (sums[i] > smallest && i > 0) {
					medoidFound = false;
					break;
				}
			}
			// A sum equal to the current best also wins, so on ties the later element becomes the
			// medoid.
			if (medoidFound == true) {
				smallest = sums[i];
				medoid = this.get(i);
			}
		}
	}
	

	/**
	 * Adds an object to the cluster.
	 * 
	 * @param o The object to be added to the cluster. (You'd actually get a confusing run-time error if you
	 * tried to add anything other than a TUClusterableItem, since the clustering methods indiscriminately cast things
	 * to TUClusterableItems.).
	 */
	public void add(Object o) {
		validMedoid = false;
		quality = -1.0;
		super.add(o);
	}
	
	
	/**
	 * Adds an object to the cluster.
	 * 
	 * @param o The object to be added to the cluster.
	 * @param invalidateMedoid Boolean value indicating whether the medoid is to be recalculated after the addition.
	 */
	public void add(Object o, boolean invalidateMedoid) {
		// Passing false keeps the cached medoid but still clears the cached quality.
		if (invalidateMedoid) {
			add(o);
		}
		else {
			quality = -1.0;
			super.add(o);
		}
	}


	/**
	 * Adds all the elements from the set to this cluster.
	 * 
	 * @param set The <code>TUSet</code> of elements to be added to the cluster.
	 */
	public void mergeContentsWith(TUSet set) {
		validMedoid = false;
		quality = -1.0;
		super.mergeContentsWith(set);
	}
	
	
	/**
	 * Merges the set specified in the argument with this cluster.
	 * 
	 * @param set The <code>TUSet</code> object to be merged with.
	 */
	public void mergeWith(TUSet set) {
		validMedoid = false;
		super.mergeWith(set);
	}
	

	/**
	 * Returns the quality function for the cluster as described by (Kaufman and Rousseeuw 1990),
	 * Finding Groups in Data. A measure of how tightly the elements are clustered around the medoid.
	 * 
	 * @param distanceMethod The distance method being employed in the clustering, for example: LONGEST_COMMON_SUBSEQUENCE.
	 * @return The quality function for the cluster as a <code>double</code> value.
	 */	
	public double getQuality(String distanceMethod) {
		if (size() == 0) {
			return 0.0;
		}		
		// Quality is the mean outlier score of the members, cached until reset. For example,
		// scores 1, 2 and 3 give 2.0. Lower values mean members lie closer to the medoid.
		if (quality < 0) {
			
			double tempTotal = 0.0;
			for (int i = 0; i < size(); i++) {
				tempTotal += ((TUClusterableItem) get(i)).getOutlierScore();
			}			
			quality = tempTotal/size();
		}
		return quality;
	}		
	

	/**
	 * Returns the medoid of the cluster of elements.
	 * 
	 * @param distanceMethod A string describing the distance method used, for example LONGEST_COMMON_SUBSEQUENCE.
	 * @return The medoid of the cluster as an object.
	 */
	public Object getMedoid(String distanceMethod) {
		// This can still return null for a cluster with no members.
		if (validMedoid == false || medoid == null) {
			calculateMedoid(distanceMethod);
		}
		return medoid;
	}
	
	
}
