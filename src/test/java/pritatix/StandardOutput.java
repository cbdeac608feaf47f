/*
 * Swaps System.out for a UTF-8 print stream over a byte buffer while an action runs, then puts the
 * previous stream back and returns the buffered text, so tests can assert on what was printed.
 */
package pritatix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Captures what an action prints to standard output.
 */
public final class StandardOutput {

	public interface Action {
		void run() throws Exception;
	}

	public static String of(Action action) throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			// Restoring in finally keeps later tests printing to the real console even when the
			// action throws; the exception then propagates and no text is returned.
			System.setOut(original);
		}
		return captured.toString(StandardCharsets.UTF_8);
	}
}
