/*
 * Runs TUMAC.classify over three documents with a categories file and the jar built as
 * target/mac.jar, and checks the flat list of result lines: a docName line per document in input
 * order, each followed by confidence and classifierName pairs for its matching categories, and
 * none for a document that matches nothing.
 */
package pritatix.lang.external.mac;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.util.logging.TUVerySimpleLogger;

/**
 * Classifies through the MAC stand-in, which the build makes into target/mac.jar.
 */
class TUMACTest {

	@TempDir
	Path temp;

	@Test
	void classifyListsTheCategoriesOfEachReportInOrder() throws Exception {
		File categories = Files.writeString(temp.resolve("categories.txt"),
				"weather: hail ice storm\naltitude: climb descent altitude\n").toFile();
		Document[] documents = {
				new Document("hail", "We hit hail & ice during the climb"),
				new Document("smooth", "Smooth flight <nothing> to report"),
				new Document("deviation", "Altitude deviation during descent")};

		// Confidences appear with three decimals; for the first document the pairs come here in
		// descending order of confidence, 0.667 then 0.333.
		assertEquals(Arrays.asList("docName: hail", "confidence: 0.667", "classifierName: weather",
				"confidence: 0.333", "classifierName: altitude", "docName: smooth",
				"docName: deviation", "confidence: 0.667", "classifierName: altitude"),
				TUMAC.classify(documents, new File("target/mac.jar"),
						new TUVerySimpleLogger(temp.resolve("mac.log").toFile(), false), categories, temp.toFile()));
	}
}
