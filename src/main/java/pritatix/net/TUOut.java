package pritatix.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The sink of a TUVerySimpleLogger: appends each line to a file and flushes it.
 * Without a file the lines are written nowhere.
 */
public class TUOut {

    private PrintWriter out;

    /**
     * Opens the file for appending.
     *
     * @param file the file to append to, or null to write nowhere
     */
    public TUOut(File file) throws IOException {
        if (file != null) {
            out = new PrintWriter(new FileWriter(file, true));
        }
    }

    public void println(String line) {
        if (out == null) return;
        out.println(line);
        out.flush();
    }

    public void close() {
        if (out == null) return;
        out.close();
    }
}
