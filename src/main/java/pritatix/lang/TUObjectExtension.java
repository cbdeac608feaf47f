package pritatix.lang;

import java.util.HashMap;

/**
 * TUObjectExtension is meant to extend the functionality provided by
 * directly operating on objects.
 */
public class TUObjectExtension implements Comparable {
	/**
	 * The object given to the TUObjectExtension
	 */
	private Object rootObject;
	
	/**
	 * A map of the properties associated with the rootObject.
	 */
	private HashMap properties;
	
	/**
	 * Creates the instance of TUObjectExtension associated 
	 * with the given object.<br>
	 * @param rootObject
	 */
	public TUObjectExtension(Object rootObject) {		
		this.rootObject = rootObject;
		// Keys follow HashMap rules: a later setProperty with an equal key replaces the earlier
		// value, and a null key is allowed.
		this.properties = new HashMap();
	}
	
	/**
	 * Returns the object associated with this instance of the TUObjectExtension.
	 * @return the object associated with this instance of the TUObjectExtension.
	 */
	public Object getRootObject() {
		return this.rootObject;
	}
	
	/**
	 * Sets the given property to the value.  The property is 
	 * a unique identifier to the property.  The value is the value 
	 * to attach to the label or key.  There is one slot for each property.
	 * <br>
	 * For a collection, simply put it all inside of a collection object.
	 * @param property an unique identifier for a property
	 * @param value the value associated with the property.
	 */
	public void setProperty(Object property, Object value) {	
		this.properties.put(property, value);
	}	
	
	public Object getPropertyValue(Object property) {
		// Returns null both when the property was never set and when it was set to null.
		return this.properties.get(property); 		
	}
	
	/**
	 * Returns the equals of the given parameter on the root object.  
	 */
	public boolean equals(Object object) {		
		// The argument must not be null. When it is another extension, its own equals compares its
		// root with this root, so two extensions wrapping equal objects are equal.
		return object.equals(this.rootObject);
	}
	
	/**
	 * Returns the result of calling toString on the root object.
	 */
	public String toString() {
		return this.rootObject.toString();
	}
	
	/**
	 * Returns the result of calling hashCode on the root object.
	 */
	public int hashCode() {
		// The root must not be null. The hash follows the root so that it stays consistent with
		// equals.
		return this.rootObject.hashCode();
	}

	/**
	 * Returns the result of calling compareTo on the root object, with the root 
	 * object of the given object if it is a TUObjectExtension too.
	 */	
	public int compareTo(Object object) {
		if (object instanceof TUObjectExtension) {
			// Unwrapping lets two extensions compare by their roots.
			object = ((TUObjectExtension) object).getRootObject();
		}
		// The root must implement Comparable, or a ClassCastException is thrown.
		return ((Comparable) this.rootObject).compareTo((Comparable) object);  
	} 
 
}
