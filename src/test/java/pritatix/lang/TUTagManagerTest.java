/*
 * Checks TUTagManager extracting the text between each pair of tags, and inserting text right
 * after an opening tag, either in a file rewritten in place or in a string.
 */
package pritatix.lang;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TUTagManagerTest {

	@TempDir
	Path temp;

	@Test
	void pullDataGivesTheContentOfEachTagPair() {
		// Text outside the pairs, such as the space between them, is ignored, and spaces inside a
		// pair are kept.
		assertArrayEquals(new String[] {"hail", "ice storm"},
				TUTagManager.pullData("<words><w>hail</w> <w>ice storm</w></words>", "<w>", "</w>"));
	}

	@Test
	void insertDataAfterTheOpeningTagOfAFile() throws Exception {
		File file = Files.writeString(temp.resolve("page.html"), "<html>\n<body></body>\n</html>").toFile();

		TUTagManager.insertData(file, "<p>report</p>", "<body>");
		// The comparison trims so that a line break added at the end by the rewrite does not
		// matter.
		assertEquals("<html>\n<body><p>report</p></body>\n</html>", Files.readString(file.toPath()).trim());

		Exception exception = assertThrows(Exception.class, () -> TUTagManager.insertData(file, "<p>x</p>", "<head>"));
		// When the opening tag is absent the method throws with the file's absolute path in the
		// message, and the next check shows the file is left as it was.
		assertEquals("The opening tag--><head><-- was not found in the file-->" + file.getAbsolutePath(), exception.getMessage());
		assertEquals("<html>\n<body><p>report</p></body>\n</html>", Files.readString(file.toPath()).trim());
	}

	@Test
	void insertDataAfterTheOpeningTagOfAString() throws Exception {
		assertEquals("<a><b>1</b>2</a>", TUTagManager.insertData("<a>2</a>", "<b>1</b>", "<a>"));
	}
}
