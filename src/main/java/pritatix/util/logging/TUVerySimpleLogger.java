/*
 * Writes timestamped records of the form "date TYPE: message" through a TUOut opened on a log
 * file, and echoes some records to standard output. The single-argument log overloads choose the
 * type, and exception and throwable records are always echoed. close releases the TUOut when
 * logging is done.
 */
package pritatix.util.logging;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import pritatix.net.TUOut;

public class TUVerySimpleLogger {

    private TUOut out;


    public final static String INFO = "Info";
    public final static String EXCEPTION = "EXCEPTION";
    public final static String WARNING = "WARNING";
    public final static String ERROR = "ERROR";
    public final static String THROWABLE = "THROWABLE";
    private boolean printEverythingToStdOut = false;

    /**
     * Constructor for the TUVerySimpleLogger object
     *
     * @param logFile the log file
     * @param printEverythingToStdOut whether every record is also printed to standard output
     */
    public TUVerySimpleLogger(File logFile, boolean printEverythingToStdOut) throws IOException {
        out = new TUOut(logFile);
        this.printEverythingToStdOut = printEverythingToStdOut;
    }

    /**
     * Passes a null file to TUOut and leaves echoing of every record off.
     */
    public TUVerySimpleLogger() throws IOException {
        out = new TUOut(null);
    }


    public void log(String message) throws IOException {
        this.log(INFO, message, false);
    }

    /**
     * Records only the throwable's text and its top stack frame, not the full trace.
     */
    public void log(Throwable throwable) throws IOException {
        this.log(THROWABLE, throwable.toString() + System.getProperty("line.separator") + throwable.getStackTrace()[0], true);
    }

    public void log(Exception exception) throws IOException {
        this.log(EXCEPTION, exception.toString() + System.getProperty("line.separator") + exception.getStackTrace()[0], true);
    }

    public void log(String messageType, String message, boolean printToStdOut) throws IOException {
        String logRecord = new Date(System.currentTimeMillis()) + " " + messageType + ": " + message;
        out.println(logRecord);
        //If we are to print everything to StdOut or the message is an exception
        if (printToStdOut || this.printEverythingToStdOut || EXCEPTION.equals(messageType) || THROWABLE.equals(messageType)) {
            System.out.println(logRecord);
        }
    }

    public void close() throws IOException {
        out.close();
    }

    public boolean printEverythingToStdOut() {
        return printEverythingToStdOut;
    }
}
