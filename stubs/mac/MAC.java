/*
 * Stand-in for the MAC classifier, whose jar and trained anomaly collection cannot be had here.
 * The build makes it into the runnable jar target/mac.jar, which is run as MAC is:
 *     java -jar mac.jar -v -a <anomaly collection> -i <input.mac>
 * The anomaly collection is a plain text file of categories, one a line: "name: word word ...".
 * The input holds reports <report id="NAME"><text>TEXT</text>...</report>, each followed by the
 * character 5. For each report it prints to standard error <report id="NAME">, then a line
 * <category confidence="C" name="N"/> for each category of which a share C > 0 of the words occurs
 * in the text, then </report>.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MAC {
	public static void main(String[] args) throws Exception {
		String anomalyCollection = null;
		String input = null;
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-a")) {
				anomalyCollection = args[i + 1];
			} else if (args[i].equals("-i")) {
				input = args[i + 1];
			}
		}
		List<String> categories = Files.readAllLines(Paths.get(anomalyCollection));
		String[] reports = new String(Files.readAllBytes(Paths.get(input))).split(String.valueOf((char) 5));
		for (String report : reports) {
			int id = report.indexOf("<report id=\"");
			if (id < 0) {
				continue;
			}
			String name = report.substring(id + 12, report.indexOf('"', id + 12));
			String text = report.substring(report.indexOf("<text>") + 6, report.indexOf("</text>"));
			Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^a-z0-9]+")));
			System.err.println("<report id=\"" + name + "\">");
			for (String category : categories) {
				int colon = category.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String[] categoryWords = category.substring(colon + 1).trim().toLowerCase().split("\\s+");
				int found = 0;
				for (String word : categoryWords) {
					if (words.contains(word)) {
						found++;
					}
				}
				if (found > 0) {
					String confidence = String.format(Locale.ROOT, "%.3f", found / (double) categoryWords.length);
					System.err.println("<category confidence=\"" + confidence + "\" name=\"" + category.substring(0, colon).trim() + "\"/>");
				}
			}
			System.err.println("</report>");
		}
	}
}
