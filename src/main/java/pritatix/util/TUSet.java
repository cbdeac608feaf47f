/*
 * A list-backed collection that keeps insertion order and skips an add when an equal element is
 * already present. Elements can be read by index, joined into text, and compared with another set
 * regardless of order. mergeContentsWith treats the set as a set of clusters, each itself a TUSet:
 * it folds a foreign cluster into every cluster it overlaps, joining those clusters into one.
 * equals and hashCode both ignore element order.
 */
package pritatix.util;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * As with sets in the real world, a given element can only be in this set once. This list enforces no type structure on the items it
 * contains.
 */
public class TUSet implements Serializable {

    protected List list;

    /**
     * The given list becomes the backing store itself, so later changes through either reference
     * show in both; a null list throws instead.
     */
    public TUSet(List list) throws UnsupportedOperationException {
        if (list != null) {
            this.list = list;
        } else {
            throw new UnsupportedOperationException("Can't create a cluster from a null list!");
        }
    }

    public TUSet() {
        this.list = new Vector();
    }

    /**
     * Puts the delimiter between elements but not after the last, so a, b, c with "," gives
     * "a,b,c" and an empty set gives an empty string.
     */
    public String toString(String delimiter) {
        StringBuffer resultStringBuffer = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {
            resultStringBuffer.append(list.get(i).toString());
            if (i != list.size() - 1) {
                resultStringBuffer.append(delimiter);
            }
        }
        return resultStringBuffer.toString();
    }

    @Override
    public String toString() {
        return this.toString("\n");
    }

    /**
     * The duplicate check relies on the list's equals-based search, so each add is linear in the
     * set's size.
     */
    public void add(Object object) {
        if (!this.contains(object)) {
            this.list.add(object);
        }
    }

    public boolean contains(Object object) {
        return this.list.contains(object);
    }

    public Object get(int i) {
        return this.list.get(i);
    }

    public String[] toStringArray() {
        String[] result = new String[size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = get(i).toString();
        }
        return result;
    }

    public int size() {
        return this.list.size();
    }

    /**
     * Returns at the first local element the other set contains; an empty set gives false.
     */
    public boolean hasAtLeastOneElementInCommonWith(TUSet set) {
        for (int i = 0; i < this.list.size(); i++) {
            Object localItem = this.list.get(i);
            if (set.contains(localItem)) {
                return true;
            }
        }
        return false;
    }

    public void mergeWith(TUSet foreignSet) {
        for (int i = 0; i < foreignSet.size(); i++) {
            Object object = foreignSet.get(i);
            this.add(object);
        }
    }

    /**
     * The first cluster that overlaps the foreign one absorbs it, and each later overlapping
     * cluster is merged into that first one and removed. For example, clusters {a,b}, {c}, {d}
     * with foreign {b,c} become {a,b,c}, {d}. A non-TUSet element throws once the loop reaches it,
     * after any earlier merges have already happened.
     */
    public void mergeContentsWith(TUSet foreignSet) {
        TUSet foreignCluster = foreignSet;
        TUSet initialCluster = null;
        boolean merged = false;
        for (int i = 0; i < size(); i++) {
            if (!(get(i) instanceof TUSet)) {
                throw new UnsupportedOperationException("In order to merge contents, this set needs to be made-up of sets and the foreignSet must be a set.");
            }
            TUSet localCluster = (TUSet) get(i);
            if (foreignCluster.hasAtLeastOneElementInCommonWith(localCluster)) {
                if (initialCluster != null) {
                    initialCluster.mergeWith(localCluster);
                    // Removal shifts the following cluster into index i, so i is stepped back to
                    // keep it from being skipped.
                    this.list.remove(i);
                    i--;
                } else {
                    localCluster.mergeWith(foreignCluster);
                    initialCluster = localCluster;
                }
                merged = true;
                //If the passed-in foreign cluster intersects with other clusters we want to merge them up as well.
            }
        }
        // With no overlap, the foreign cluster is added as a new cluster of its own.
        if (!merged) {
            this.add(foreignCluster);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TUSet)) {
            return false;
        }
        TUSet set = (TUSet) object;
        // Equal sizes plus each of the other set's elements being found here make the result
        // independent of order.
        if (set.size() != this.size()) {
            return false;
        }
        for (int i = 0; i < set.size(); i++) {
            if (!this.contains(set.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overridden with equals: sets of the same elements, in any order, have the same hash code.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        // The sum of element hash codes does not depend on order, matching equals.
        for (int i = 0; i < size(); i++) {
            hashCode += get(i).hashCode();
        }
        return hashCode;
    }
}
