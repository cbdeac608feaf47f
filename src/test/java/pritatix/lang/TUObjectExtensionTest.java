/*
 * Checks that TUObjectExtension keeps the last value set for a property name and takes equals,
 * hashCode and compareTo from its wrapped object, compared against both a raw string and another
 * extension.
 */
package pritatix.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TUObjectExtensionTest {

	@Test
	void propertiesAreAttachedAndTheRootObjectDecidesTheRest() {
		TUObjectExtension extension = new TUObjectExtension("climb");
		extension.setProperty("insertionPosition", 3);
		extension.setProperty("insertionPosition", 4);

		assertEquals(4, extension.getPropertyValue("insertionPosition"));
		assertTrue(extension.equals("climb"));
		assertEquals("climb".hashCode(), extension.hashCode());
		// "climb" sorts before "descent" in String order, so both comparisons are negative.
		assertTrue(extension.compareTo("descent") < 0);
		assertTrue(extension.compareTo(new TUObjectExtension("descent")) < 0);
	}
}
