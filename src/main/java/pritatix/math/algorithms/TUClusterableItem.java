package pritatix.math.algorithms;

import java.util.HashMap;

/**
 * TUClusterableItem is a utility class for storing metadata related to instances and clusters.
 * 
 * @see TUCluster
 * @see TUClusteringMethods#getClaraClusters(int, Object[], String, int, int, double)
 * @see TUClusteringMethods#getClaraClusters(TUCSVFile, File)
 */
public class TUClusterableItem implements Comparable {
	/**
	 * Two items are equal when their values are equal; id, scores and rank play no part. compareTo
	 * orders by id or by score, so it is not consistent with equals.
	 */
	private int id;	
	private Object value;	
	private int ownerClusterId;
	private double outlierScore;
	
	public static final String COMPARE_BY_OUTLIER_SCORE = "COMPARE_BY_OUTLIER_SCORE";
	public static final String COMPARE_BY_ID = "COMPARE_BY_ID";
	
	private String compareMethod;
	private int rank;
	
	/**
	 * Per-item extra data, for example the "isOutlier" flag set when reading CLARA output.
	 */
	private HashMap customDataValues;
	
	
	/**
	 * Constructor.
	 * 
	 * @param value The object which is being used in the clustering.
	 * @param id The id to be associated with this object.
	 */
	public TUClusterableItem(Object value, int id)  {
		this.id = id;
		this.value = value;
		// Items sort by id unless setCompareMethod is called.
		this.compareMethod = COMPARE_BY_ID;
		this.customDataValues = new HashMap();
	}	
	
	
	/**
	 * Gives access to the value of the object associated with the TUClusterableItem.
	 * 
	 * @return The value of the object.
	 */
	public Object getValue() {
		return this.value;
	}
	
	
	/**
	 * Returns the integer id associated with the entity.
	 * 
	 * @return The id as an integer value.
	 */
	public int getId() {
		return this.id;
	}
	
	
	/**
	 * Sets the id associated with the object.
	 * 
	 * @param id The id to be associated with this object.
	 */
	public void setId(int id) {
		this.id = id;
	}

	
	/**
	 * Sets the object's rank within a cluster, ordered according to outlier score.
	 * 
	 * @param r The rank to be associated with the object.
	 */
	public void setRank(int r) {
		this.rank = r;		
	}
	
	
	/**
	 * Gets the object's rank within a cluster.
	 * 
	 * @return The rank associated with the object.
	 */
	public int getRank() {
		return this.rank;
	}
	
	
	/**
	 * The method is required to implement the Comparable interface. Allows the items
	 * to be sorted in ascending order by id or by outlier score, depending on the compare method.
	 */
	public int compareTo(Object o) {
		if (o instanceof TUClusterableItem == false) {
			throw new UnsupportedOperationException("Cannot compare two objects which aren't related. (Both must be comparable on some level).");
		}
		TUClusterableItem tuci = (TUClusterableItem) o;
		// Only this item's compare method is used; the other item's setting is ignored.
		if (this.getCompareMethod().equals(TUClusterableItem.COMPARE_BY_ID)) {
			if (this.getId() > tuci.getId()) {
				return 1;
			}
			else if (this.getId() == tuci.getId()) {
				return 0;
			}
			else {
				return -1;
			}
		}
		else {
			// A NaN score is neither greater than nor equal to anything, so it compares as smaller
			// in both directions.
			if (this.getOutlierScore() > tuci.getOutlierScore()) {
				return 1;
			}
			else if (this.getOutlierScore() == tuci.getOutlierScore()) {
				return 0;				
			}
			else {
				return -1;
			}
		}
	}
	
	
	/**
	 * Allows the identifier of the cluster to which this object is assigned to be set.
	 * 
	 * @param clusterID The id of the cluster to which this objects is assigned.
	 */
	public void setOwnerClusterId(int clusterID) {
		this.ownerClusterId = clusterID;
	}
	
	
	/**
	 * @return The identifier of the cluster to which this object is assigned.
	 */
	public int getOwnerClusterId() {
		return this.ownerClusterId;
	}

	
	/**
	 * Overridden from <code>Object</code> so that set operations can be performed. 
	 * 
	 * @param o The value to be compared with this object.
	 * @return boolean indicating whether the objects are equal. If another TUClusterableItem which has the same value is found, true is returned.
	 */
	public boolean equals(Object o) {
		if (o instanceof TUClusterableItem) {
			TUClusterableItem tuco = (TUClusterableItem) o;
			// Both values must be non-null, or this throws NullPointerException.
			if (tuco.value.equals(this.value)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	
	/**
	 * Overridden with <code>equals</code>, so that items with the same value land in the same bucket
	 * of a hash-based collection.
	 * 
	 * @return The hash code of the value.
	 */
	public int hashCode() {
		// Must agree with equals, so it hashes the value only. A null value throws
		// NullPointerException.
		return this.value.hashCode();
	}
		
	
	/**
	 * Sets the outlier score for the object.
	 * 
	 * @param score The score which is to be assigned to the object.
	 */
	public void setOutlierScore(double score) {
		this.outlierScore = score;
	}
		
	
	/**
	 * Sets the method for comparing two entities when finding the ranking of the outlier.
	 * The comparison methods are enumerated by the class fields:
	 * <ul><li>TUClusterableItem.COMPARE_BY_OUTLIER_SCORE,</li>
	 * <li>TUClusterableItem.COMPARE_BY_ID,</li></ul>
	 * TUClusterableItem.COMPARE_BY_ID is the default.
	 * 
	 * @param method The comparison method to be used. 
	 */
	public void setCompareMethod(String method) {
		this.compareMethod = method;
	}
	
	
	/**
	 * Returns the method for comparing two entities when finding the ranking of the outlier.
	 * The set of possible comparison methods is enumerated by the class fields:
	 * <ul><li>TUClusterableItem.COMPARE_BY_OUTLIER_SCORE,</li>
	 * <li>TUClusterableItem.COMPARE_BY_ID,</li></ul>
	 * TUClusterableItem.COMPARE_BY_ID is the default.
	 * 
	 * @return The comparison method being used. 
	 */	
	public String getCompareMethod() {
		return this.compareMethod;
	}
	
	
	/**
	 * Returns the outlier score for this instance.
	 * 
	 * @return The outlier score associated with the object.
	 */
	public double getOutlierScore() {
		return this.outlierScore;
	}
	
	
	/**
	 * Returns the custom data value stored under the given key, or <code>null</code> if there is none.
	 * 
	 * @param key The key of the custom data value.
	 */
	public Object getCustomData(Object key) {
		return this.customDataValues.get(key);
	}

	
	/**
	 * Stores a custom data value under the given key.
	 * 
	 * @param key The key of the custom data value.
	 * @param value The value to be stored.
	 */
	public void setCustomData(Object key, Object value) {
		this.customDataValues.put(key, value);
	}
}
