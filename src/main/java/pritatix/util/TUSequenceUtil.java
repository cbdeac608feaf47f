package pritatix.util;

import java.util.HashMap;
import java.util.Vector;

/**
 * Applies removals or additions, addressed by their indices in the original sequence, to an array. The HashMap
 * originalLocationsToNewLocations keeps track of where each original location currently lies while the
 * alterations are applied one after another.
 */
public abstract class TUSequenceUtil {

    /**
     * Indices in sequenceAlterations refer to the original sequence and may come in any order.
     * Each must lie in 0..sequence.length-1, or the lookup finds no mapping and throws
     * NullPointerException. Example: [a,b,c,d] with removals at 3 then 1 gives [a,c].
     */
    public static Object[] applyRemovals(Object[] sequence, TUSequenceAlteration[] sequenceAlterations) {
        Vector temp = new Vector();
        HashMap originalLocationsToNewLocations = new HashMap();

        //Initially move the objects from the array to the vector
        // And also keep track of where the various objects currently will be located
        for (int i = 0; i < sequence.length; i++) {
            temp.add(sequence[i]);
            originalLocationsToNewLocations.put(new Integer(i), new Integer(i));

        }
        for (int i = 0; i < sequenceAlterations.length; i++) {
            Integer locationToRemoveAt = new Integer(sequenceAlterations[i].getIndex());
            int actualRemovalPoint = ((Integer) originalLocationsToNewLocations.get(locationToRemoveAt)).intValue();
            temp.removeElementAt(actualRemovalPoint);
            //Now compensate for the removal by shifting the mappings of this and all later original locations down by 1
            for (int j = sequence.length - 1; j >= locationToRemoveAt.intValue(); j--) {
                Integer jay = new Integer(j);
                originalLocationsToNewLocations.put(jay, new Integer(((Integer) originalLocationsToNewLocations.get(jay)).intValue() - 1));
            }
        }
        //Convert Vector to Array
        Object[] result = new Object[temp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = temp.get(i);
        }
        return result;
    }

    /**
     * Each object is inserted before the element originally at its index, and index
     * sequence.length appends. Example: [a,b,c] with X at 1 then Y at 3 gives [a,X,b,c,Y]. Objects
     * added at the same index keep the order in which they are given.
     */
    public static Object[] applyAdditions(Object[] sequence, TUSequenceAlteration[] sequenceAlterations) {
        Vector temp = new Vector();
        HashMap originalLocationsToNewLocations = new HashMap();

        //Initially move the objects from the array to the vector
        // And also keep track of where the various objects currently will be located
        for (int i = 0; i < sequence.length; i++) {
            temp.add(sequence[i]);
            originalLocationsToNewLocations.put(new Integer(i), new Integer(i));

        }
        // Maps the end of the sequence so that appending at original index sequence.length has a
        // position to look up.
        originalLocationsToNewLocations.put(new Integer(sequence.length), new Integer(sequence.length));
        for (int i = 0; i < sequenceAlterations.length; i++) {
            Object objectToInsert = sequenceAlterations[i].getObject();
            Integer locationToInsertAt = new Integer(sequenceAlterations[i].getIndex());
            int actualInsertionPoint = ((Integer) originalLocationsToNewLocations.get(locationToInsertAt)).intValue();
            //Grow the vector until the insertion point lies within it
            while (true) {
                try {
                    temp.insertElementAt(objectToInsert, actualInsertionPoint);
                    break;
                } catch (ArrayIndexOutOfBoundsException e) {
                    temp.setSize(temp.size() + 1);
                }
            }
            //Compensate for insertion by incrementing all current mappings from original location to inserted objects
            //by 1
            for (int j = locationToInsertAt.intValue(); j < temp.size(); j++) {
                Integer jay = new Integer(j);
                if (originalLocationsToNewLocations.get(jay) != null) {
                    originalLocationsToNewLocations.put(jay, new Integer(((Integer) originalLocationsToNewLocations.get(jay)).intValue() + 1));
                } else {
                    originalLocationsToNewLocations.put(jay, new Integer(((Integer) originalLocationsToNewLocations.get(new Integer(j - 1))).intValue() + 1));
                }
            }
        }
        //Convert Vector to Array
        Object[] result = new Object[temp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = temp.get(i);
        }
        return result;
    }
} // EOF TUSequenceUtil
