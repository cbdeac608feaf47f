/*
 * Exercises the static helpers of TUStringBuilder: array cleanup and padding, time and path
 * formatting, month and file-name parsing, number formatting with a width, printing to standard
 * output captured through StandardOutput, and reading a file whole or line by line.
 */
package pritatix.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.StandardOutput;

class TUStringBuilderTest {

	@TempDir
	Path temp;

	@Test
	void stringHelpers() {
		assertArrayEquals(new String[] {"a", "b"}, TUStringBuilder.removeDuplicates(new String[] {"a", "b", "a"}));
		// Strings that are blank after trimming are dropped, but the kept strings are not trimmed,
		// so " b" keeps its space.
		assertArrayEquals(new String[] {"a", " b"}, TUStringBuilder.removeEmptyStrings(new String[] {"a", "  ", " b", ""}));
		assertArrayEquals(new String[] {"a", "b"}, TUStringBuilder.trimAll(new String[] {" a", "b "}));
		assertTrue(TUStringBuilder.containsString(new String[] {"a", "b"}, "b"));
		assertFalse(TUStringBuilder.containsString(new String[] {"a", "b"}, "c"));
		// Each string is cut or right-padded with spaces to exactly the given length; the empty
		// string becomes three spaces.
		assertArrayEquals(new String[] {"ABC", "AA ", "   "}, TUStringBuilder.padStrings(new String[] {"ABCDH", "AA", ""}, 3));
		assertEquals("a, b, 3", TUStringBuilder.concatenate(new Object[] {"a", "b", 3}, ", "));
		assertEquals(5, TUStringBuilder.lengthOfLongestString(new String[] {"ab", "abcde", "abc"}));
		// A null array gives -1 rather than an exception.
		assertEquals(-1, TUStringBuilder.lengthOfLongestString(null));
	}

	@Test
	void timePathAndNumberHelpers() throws Exception {
		// 3721999 ms is 3721 whole seconds, that is 1 h 2 min 1 s; the leftover 999 ms is dropped,
		// and units of one are singular.
		assertEquals("1 hour 2 minutes 1 second", TUStringBuilder.millisecondsToHoursMinutesSeconds(3721999));
		// 7205000 ms is 2 h 0 min 5 s; the zero minutes part is left out.
		assertEquals("2 hours 5 seconds", TUStringBuilder.millisecondsToHoursMinutesSeconds(7205000));
		// Under one second every part is zero, and "0 seconds" is returned instead of an empty
		// string.
		assertEquals("0 seconds", TUStringBuilder.millisecondsToHoursMinutesSeconds(999));

		String[] parents = {"", "mais", "DB", "ASRS"};
		// The leading empty element makes the path start with the separator.
		assertEquals("/mais/DB/ASRS", TUStringBuilder.buildPath(parents, "/"));
		// The index is inclusive: elements 0 and 1 are joined, giving "" + "/" + "mais".
		assertEquals("/mais", TUStringBuilder.buildPath(parents, 1, "/"));
		// For child index 2 the parents are elements 0 and 1, each followed by the separator,
		// giving "/mais/".
		assertEquals("/mais/", TUStringBuilder.getChildsParents(parents, 2, "/"));

		// The input is trimmed before matching a three-letter abbreviation; a full name such as
		// "march" gives the string "-1".
		assertEquals("03", TUStringBuilder.monthToMm(" MAR "));
		assertEquals("-1", TUStringBuilder.monthToMm("march"));
		// Only the text after the last dot is the extension and the name keeps everything before
		// it; a name without a dot is returned whole.
		assertEquals("gz", TUStringBuilder.getFileExtension(new File("data/toys.tar.gz")));
		assertEquals("toys.tar", TUStringBuilder.getFileNameWithoutExtension(new File("data/toys.tar.gz")));
		assertEquals("toys", TUStringBuilder.getFileNameWithoutExtension(new File("data/toys")));

		// Two decimals, right-aligned to width 8.
		assertEquals("    3.14", TUStringBuilder.format(3.14159, 2, 8));
		// A negative width pads on the right instead.
		assertEquals("2.50  ", TUStringBuilder.format(2.5, 2, -6));
		// Rounding can carry into the integer part: 0.9996 to three places is 1.000; width 0 adds
		// no padding.
		assertEquals("1.000", TUStringBuilder.format(0.9996, 3, 0));
		// -1.236 to two places is -1.24, keeping the sign.
		assertEquals("-1.24", TUStringBuilder.format(-1.236, 2, 0));

		HashMap map = new HashMap();
		map.put("altitude", 1000);
		// Each entry is printed as "KEY: k VALUE: v" followed by the given terminator and a line
		// break.
		assertEquals("KEY: altitude VALUE: 1000;" + System.lineSeparator(),
				StandardOutput.of(() -> TUStringBuilder.printHashMap(map, ";")));
		assertEquals("x" + System.lineSeparator() + "7" + System.lineSeparator(),
				StandardOutput.of(() -> TUStringBuilder.printCollection(new Object[] {"x", 7})));
		// An empty array prints a message instead of nothing.
		assertEquals("The collection you are trying to print is empty." + System.lineSeparator(),
				StandardOutput.of(() -> TUStringBuilder.printCollection(new Object[0])));
	}

	@Test
	void readAFileWholeOrAsLines() throws Exception {
		File file = Files.writeString(temp.resolve("lines.txt"), "first\nsecond\n").toFile();

		// generateFromFile joins lines with the platform separator and drops the final line break;
		// generateCollectionFromFile gives one element per line.
		assertEquals("first" + System.lineSeparator() + "second", TUStringBuilder.generateFromFile(file));
		assertArrayEquals(new String[] {"first", "second"}, TUStringBuilder.generateCollectionFromFile(file));

		File missing = temp.resolve("missing.txt").toFile();
		// Both readers let FileNotFoundException out rather than returning null or an empty
		// result.
		assertThrows(FileNotFoundException.class, () -> TUStringBuilder.generateFromFile(missing));
		assertThrows(FileNotFoundException.class, () -> TUStringBuilder.generateCollectionFromFile(missing));
	}
}
