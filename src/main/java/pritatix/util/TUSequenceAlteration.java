package pritatix.util;

/**
 * Represents an alteration to a collection.
 *
 */
public class TUSequenceAlteration implements Comparable {
	
	/**
	 * Require comparison by INDEX
	 */
	public static final String INDEX = "INDEX";
		
	/**
	 * Require comparison by SCORE
	 */
	public static final String SCORE = "SCORE";
	
	/**
	 * Require comparison by OBJECT
	 */
	public static final String OBJECT = "OBJECT";
	
	/**
	 * The alteration index.
	 */
	private int index;
	
	/**
	 * The object to be altered
	 */
	private Object object;
	
	/**
	 * The score of object
	 */
	private double score;
	
	/**
	 * The method of comparison
	 */
	private String itemToCompareOn;
	
	
	// --------------------------------------------------------
	
	
	/**
	 * Constructs a TUSequenceAlteration object. The method of
	 * comparison is initially set to compare by INDEX.
	 * 
	 * @param index
	 * @param object
	 * @param score
	 */
	public TUSequenceAlteration(int index, Object object, double score) {
		this.index = index;
		this.object = object;
		this.score = score;
		// Comparison starts by index until setCompareBy changes it.
		this.itemToCompareOn = INDEX;
	}
	
	
	/**
	 * Sets the object
	 * 
	 * @param object
	 */
	public void setObject(Object object) {
		this.object = object;
	}
	
	
	/**
	 * Method used to perform compare by
	 * 
	 * @param itemToCompareOn
	 */
	public void setCompareBy(String itemToCompareOn) {
		// Must equal INDEX, SCORE or OBJECT; any other value only fails when compareTo is called.
		this.itemToCompareOn = itemToCompareOn;
	}
	
	
	/**
	 * Returns the object
	 * 
	 * @return
	 */
	public Object getObject() {
		return object;
	}
	
	
	/**
	 * Returns the index
	 * 
	 * @return
	 */
	public int getIndex() {
		return index;
	}
	
	
	/**
	 * Returns the score of the
	 * altered object
	 * @return
	 */
	public double getScore() {
		return score;
	}
	
	
	/**
	 * Returns a string representation of this
	 * object including: <br>
	 * Class name, <br>
	 * Index, <br>
	 * Associated object, <br>
	 * Score
	 * @return
	 */
	public String toString() {
		return this.getClass().getName() + ":" + "index=" + getIndex() + ":" + "object=" + getObject() + ":" + "score=" + getScore();
	}
	
	
	// -------------------- Comparable Method ----------------------------
	
	
	/**
	 * Compares one TUSequenceAlteration object with another.
	 * By default, the indeces of the objects are compared. <br>
	 * 
	 * @param object - TUSequenceAlteration object to compare
	 */
	public int compareTo(Object object) {
		if (object instanceof TUSequenceAlteration) {
			TUSequenceAlteration sequenceAlteration = (TUSequenceAlteration)object;
			
			// The receiver's mode decides the comparison; the argument's mode is ignored.
			if (itemToCompareOn.equals(INDEX)) {
				return compareToByIndex(sequenceAlteration);
			} else if (itemToCompareOn.equals(OBJECT)) {
				return compareToByObject(sequenceAlteration);
			} else if (itemToCompareOn.equals(SCORE)) {
				return compareToByScore(sequenceAlteration);
			} else {
				throw new UnsupportedOperationException("Can't compare by method: " + itemToCompareOn);
			}
				
		} else {
			// A null argument throws a NullPointerException here instead of this message.
			throw new UnsupportedOperationException("Can't compare object of type " + object.getClass() + " to object of type " + this.getClass());
		}
	}
	
	
	/**
	 * Compares two TUSequenceAlteration objects by their
	 * index. <br>
	 * 
	 * @param sequenceAlteration - The TUSequenceAlteration to compare to this object
	 * @return
	 */
	private int compareToByIndex(TUSequenceAlteration sequenceAlteration) {
		// Lower index sorts first; equal indices compare as 0.
		if (this.getIndex() < sequenceAlteration.getIndex()) {
			return -1;
		} else if (this.getIndex() == sequenceAlteration.getIndex()) {
			return 0;
		} else {
			return 1;
		}
	}
	
	
	/**
	 * Compares the objects associated with two TUSequenceAlteration objects.
	 * <br><br>
	 * Note: The objects must implement <code> Comparable </code>.
	 * 
	 * @param sequenceAlteration
	 * @return
	 */
	private int compareToByObject(TUSequenceAlteration sequenceAlteration) {
		Object object = sequenceAlteration.getObject();
		if (object instanceof Comparable) {
			// Only the argument's object is checked; this object's is cast unchecked and must be
			// Comparable too, or a ClassCastException follows.
			return ((Comparable)this.getObject()).compareTo(object);
		} else {
			throw new UnsupportedOperationException("Can't compare object of type " + object.getClass() + " to object of type " + this.getClass());
		}	
	}
	
	
	/**
	 * Compares two TUSequenceAlteration objects by their scores. <br>
	 * 
	 * @param sequenceAlteration - The TUSequenceAlteration to compare to this object
	 * @return
	 */
	private int compareToByScore(TUSequenceAlteration sequenceAlteration) {
		// Lower score sorts first; equal scores compare as 0.
		if (this.getScore() < sequenceAlteration.getScore()) {
			return -1;
		} else if (this.getScore() == sequenceAlteration.getScore()) {
			return 0;
		} else {
			return 1;
		}
	}
}
