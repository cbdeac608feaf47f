/*
 * Checks TUPatXMLParser: the bag of words of the sentences in a named element, from a string or a
 * stream, upper-cased with counts; the location_phase field read as phase of flight; and an
 * exception for an element name the report lacks.
 */
package pritatix.lang.parsing.specific;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import pritatix.StandardOutput;

class TUPatXMLParserTest {

	private static final String REPORT = "<report id=\"1\"><text><sentence>The plane climbed.</sentence>"
			+ "<sentence>The plane turned.</sentence></text>"
			+ "<fields><field key=\"location_phase\">Cruise</field></fields></report>";

	@Test
	void bagOfWordsOfTheSentences() throws Exception {
		String[] lines = TUPatXMLParser.extractRelevantData(REPORT, "text").split(System.lineSeparator());

		assertEquals("START_BAG_OF_WORDS", lines[0]);
		// Words are upper-cased and counted across both sentences, and the period is not part of a
		// word.
		assertTrue(Arrays.asList(lines).containsAll(Arrays.asList("THE,2", "PLANE,2", "CLIMBED,1", "TURNED,1")));
		assertEquals("END_BAG_OF_WORDS", lines[lines.length - 1]);

		// The sample report in main counts RUN twice.
		assertTrue(StandardOutput.of(() -> TUPatXMLParser.main(new String[0])).contains("RUN,2"));

		// the stream form counts a word once whatever its case, and counts no empty word
		lines = TUPatXMLParser.extractRelevantData(new ByteArrayInputStream(
				"<report><text>Hail, then hail.</text></report>".getBytes()), "text").split(System.lineSeparator());
		// Sets are compared because the word lines have no fixed order; subList drops the two
		// marker lines.
		assertEquals(new HashSet<>(Arrays.asList("HAIL,2", "THEN,1")), new HashSet<>(Arrays.asList(lines).subList(1, lines.length - 1)));
	}

	@Test
	void phaseOfFlightAndMissingFreeText() throws Exception {
		assertEquals("Cruise", TUPatXMLParser.getPhaseOfFlight(REPORT));

		Exception exception = assertThrows(Exception.class, () -> TUPatXMLParser.extractRelevantData(REPORT, "narrative"));
		// Asking for the element "narrative", which the report lacks, throws with a message
		// beginning "Invalid xml stream".
		assertTrue(exception.getMessage().startsWith("Invalid xml stream"), exception.getMessage());
	}
}
