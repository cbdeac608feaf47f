package pritatix.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.StandardOutput;
import pritatix.util.logging.TUVerySimpleLogger;

class TURuntimeEnvironmentTest {

	@TempDir
	Path temp;

	@Test
	void executeRunsTheCommandAndLogsIt() throws Exception {
		File created = temp.resolve("created.txt").toFile();
		File logFile = temp.resolve("run.log").toFile();
		TUVerySimpleLogger logger = new TUVerySimpleLogger(logFile, false);

		// touch prints nothing, so standard output stays empty. The command must exist on the
		// path.
		String printed = StandardOutput.of(() -> TURuntimeEnvironment.execute("touch " + created.getPath(), logger));
		assertTrue(created.exists());
		assertEquals("", printed);

		// the first line of the error stream is skipped, and the lines after it are printed in order
		File script = temp.resolve("errors.sh").toFile();
		Files.writeString(script.toPath(), "echo first >&2\necho second >&2\necho third >&2\n");
		printed = StandardOutput.of(() -> TURuntimeEnvironment.execute("sh " + script.getPath(), logger));
		// Each line keeps its order and ends with the platform line separator.
		assertEquals("second" + System.lineSeparator() + "third" + System.lineSeparator(), printed);

		// an exception is printed to standard output too, even when the logger does not print everything
		printed = StandardOutput.of(() -> logger.log(new Exception("the command failed")));
		// The logger is closed before its file is read, so all records are in it.
		logger.close();
		assertTrue(printed.contains("EXCEPTION: java.lang.Exception: the command failed"), printed);

		// Only the ends of the records are compared. One record per call, in call order.
		List<String> records = Files.readAllLines(logFile.toPath());
		assertTrue(records.get(0).endsWith(" Info: executing command: touch " + created.getPath()), records.get(0));
		assertTrue(records.get(1).endsWith(" Info: executing command: sh " + script.getPath()), records.get(1));
		assertTrue(records.get(2).endsWith(" EXCEPTION: java.lang.Exception: the command failed"), records.get(2));

		// a command that writes much to its standard output does not block
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> TURuntimeEnvironment.execute("seq 100000", new TUVerySimpleLogger()));

		// its main shows how the characters of a MATLAB command line are escaped
		assertTrue(StandardOutput.of(() -> TURuntimeEnvironment.main(new String[0])).contains("s1:matlab -nosplash   -r cd\\('/usr"));
	}
}
