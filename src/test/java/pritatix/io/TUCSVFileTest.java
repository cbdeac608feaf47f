/*
 * Checks TUCSVFile parsing: a custom separator, typed getters addressed by row and column,
 * toString output, rejection of a row shorter than the first, and an empty trailing field.
 */
package pritatix.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TUCSVFileTest
{
    @TempDir
    Path temp;

    @Test
    void customSeparatorTypedValuesAndToString() throws Exception
    {
        // The blank middle line is not counted as a row: getRows is 2, so row 1 is the "ice" line.
        File file = Files.writeString(temp.resolve("values.csv"), "hail;3;2.5;0.25\n\nice;12;-1.5;4\n").toFile();

        TUCSVFile csvFile = new TUCSVFile(file, ";");

        assertEquals(2, csvFile.getRows());
        assertEquals(4, csvFile.getColumns());
        assertEquals("ice", csvFile.getString(1, 0));
        assertEquals(12, csvFile.getInteger(1, 1));
        assertEquals(-1.5, csvFile.getDouble(1, 2));
        assertEquals(0.25f, csvFile.getFloat(0, 3));
        // toString joins fields with a comma, not the separator given to the constructor, and rows
        // with the platform line separator, with none after the last row.
        assertEquals("hail,3,2.5,0.25" + System.lineSeparator() + "ice,12,-1.5,4", csvFile.toString());
    }

    @Test
    void aRowShorterThanTheFirstIsInvalid() throws Exception
    {
        File file = Files.writeString(temp.resolve("short.csv"), "1,2,3\n4,5\n").toFile();

        // The second row has 2 fields against the first row's 3, so the constructor throws with a
        // message ending in "is invalid.".
        Exception exception = assertThrows(Exception.class, () -> new TUCSVFile(file));
        assertTrue(exception.getMessage().endsWith("is invalid."), exception.getMessage());

        // an empty last field still counts
        TUCSVFile emptyLastField = new TUCSVFile(Files.writeString(temp.resolve("empty.csv"), "4,5,\n1,2,3\n").toFile());
        // The trailing comma of "4,5," yields a third, empty field, so the three-field second row
        // matches the first.
        assertEquals(3, emptyLastField.getColumns());
        assertEquals("", emptyLastField.getString(0, 2));
    }
}
