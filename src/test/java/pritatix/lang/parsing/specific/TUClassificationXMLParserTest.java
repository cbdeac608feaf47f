/*
 * Checks the text TUClassificationXMLParser produces: a START_BAG_OF_WORDS line, one word,count
 * line per distinct word in no fixed order, END_BAG_OF_WORDS, then one key,value line per field.
 */
package pritatix.lang.parsing.specific;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import pritatix.StandardOutput;

class TUClassificationXMLParserTest {

	@Test
	void theSampleReportGivesItsBagOfWordsAndFields() throws Exception {
		List<String> lines = Arrays.asList(StandardOutput.of(() -> TUClassificationXMLParser.main(new String[0]))
				.split(System.lineSeparator()));

		int end = lines.indexOf("END_BAG_OF_WORDS");
		assertEquals("START_BAG_OF_WORDS", lines.get(0));
		// With the start marker at index 0 and the end at 6, exactly five word lines lie between
		// them.
		assertEquals(6, end);
		assertTrue(lines.subList(1, end).containsAll(Arrays.asList("cat,2", "dog,2", "plane,1", "run,2", "zebra,1")));
		assertEquals(Arrays.asList("Altitude,1000", "Hail,yes"), lines.subList(end + 1, end + 3));
	}

	@Test
	void fieldsWithoutWhiteSpacePunctuationAndAReportWithoutText() throws Exception {
		String separator = System.lineSeparator();
		List<String> lines = Arrays.asList(TUClassificationXMLParser.extractRelevantData(
				"<report><text>Hail, then rain.</text><fields><field key=\"Hail\">yes</field></fields></report>").split(separator));
		// Six lines: the start marker, three words, the end marker and one field; the comma and
		// period are stripped from words and the case of "Hail" is kept.
		assertEquals(6, lines.size(), lines.toString());
		assertTrue(lines.containsAll(Arrays.asList("Hail,1", "then,1", "rain,1")));
		assertEquals("Hail,yes", lines.get(5));

		// Without text the word section is an empty line between the markers, and with no fields
		// nothing follows the end marker's line break.
		assertEquals("START_BAG_OF_WORDS" + separator + separator + "END_BAG_OF_WORDS" + separator,
				TUClassificationXMLParser.extractRelevantData("<report><fields/></report>"));
	}
}
