package pritatix.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes lines of text into a file.
 */
public abstract class TUTextFileWriter
{
    /**
     * Create the file, or overwrite it if it exists, and write each element of the array as one line.
     * 
     * @param      file
     *             the file to be written
     * 
     * @param      lines
     *             the lines to be written into the file
     * 
     * @throws IOException
     *             thrown if an error occurs writing the file.
     */
    public static void createFile(File file, String[] lines) throws IOException
    {
        // FileWriter truncates an existing file before writing and encodes with the platform
        // default charset, not a chosen one.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
        try
        {
            for (int i = 0; i < lines.length; i++)
            {
                bufferedWriter.write(lines[i]);
                // Every line, the last included, ends with the platform line separator. An empty
                // array gives an empty file.
                bufferedWriter.newLine();
            }
        }
        finally
        {
            // Closing in finally releases the file even when a write fails, and it flushes the
            // buffer. Without it the last lines could stay unwritten.
            bufferedWriter.close();
        }
    }
}
