/*
 * Checks TUSet's duplicate handling, order-free equality and hashing, and merging of elements and
 * of member sets, then several TUCollectionUtil helpers including its main.
 */
package pritatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import pritatix.StandardOutput;

class TUSetTest {

	private static TUSet set(Object... elements) {
		TUSet set = new TUSet();
		for (int i = 0; i < elements.length; i++) {
			set.add(elements[i]);
		}
		return set;
	}

	@Test
	void setsKeepOneCopyAndMergeOverlappingContents() {
		TUSet set = set("b", "a", "b");
		// The duplicate b is dropped, and the output keeps insertion order.
		assertEquals("b,a", set.toString(","));
		assertTrue(set.contains("a"));
		assertEquals(set("a", "b"), set);
		assertNotEquals(set("a", "c"), set);
		// Equal sets in a different order also hash alike, so the HashSet holds only one of them.
		assertEquals(1, new HashSet<>(Arrays.asList(set("a", "b"), set("b", "a"))).size());

		set.mergeWith(set("c", "a"));
		assertEquals("b\na\nc", set.toString());

		TUSet sets = set(set(1, 2), set(3, 4), set(5));
		// Every member that overlaps the argument is fused with it: {1,2} and {3,4} both meet
		// {2,3} and become one set, {5} stays as it is, and a set that meets none, like {9}, is
		// added as a new member.
		sets.mergeContentsWith(set(2, 3));
		assertEquals(set(set(1, 2, 3, 4), set(5)), sets);
		sets.mergeContentsWith(set(9));
		assertEquals(set(set(1, 2, 3, 4), set(5), set(9)), sets);
	}

	@Test
	void collectionHelpers() throws Exception {
		assertEquals(2, TUCollectionUtil.getNumberOfOccurences(2.0, new double[] {1.0, 2.0, 3.0, 2.0}));
		Object[] data = {"a", "b", "c", "d", "e"};
		Object[] subset = TUCollectionUtil.getRandomSubset(data, 3);
		assertEquals(3, new HashSet<>(Arrays.asList(subset)).size());
		assertTrue(Arrays.asList(data).containsAll(Arrays.asList(subset)));
		// each element is as likely as any other: the first one comes first in about a fifth of the subsets
		int firstFirst = 0;
		for (int i = 0; i < 1000; i++) {
			// With five elements, a one-element subset is a about 200 times in 1000; the range
			// from 100 to 300 leaves room for chance.
			firstFirst += TUCollectionUtil.getRandomSubset(data, 1)[0].equals("a") ? 1 : 0;
		}
		assertTrue(firstFirst > 100 && firstFirst < 300, "a came first " + firstFirst + " times in 1000");
		// The search starts at index 1, skips the b at 0 and finds the one at 3.
		assertEquals(3, TUCollectionUtil.getPosition("b", new Object[] {"b", "a", "a", "b"}, 1));
		assertEquals(-1, TUCollectionUtil.getPosition("c", new Object[] {"b", "a"}, 0));

		assertTrue(StandardOutput.of(() -> TUCollectionUtil.main(new String[0])).contains("*69 --> 69"));
	}
}
