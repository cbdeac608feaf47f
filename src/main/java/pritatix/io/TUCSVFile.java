package pritatix.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/** 
 * <p> 
 * The <code>TUCSVFile</code> class is used to load a comma separated file into a 2D string array and allows programmatic manipulation. TUCSVFile extends java.io.File so that TUCSVFile is also accompanied with all the methods and attributes of java.io.File. 
 * <br><br>
 * The <code>TUCSVFile(File file, String valueSeparator)</code> constructor allows specification of a customized 
 * value separator. With <code>TUCSVFile(File file)</code> the value separator defaults to comma.<br><br>
 * Elements of the csv files can be accessed using their row and column indices by calling methods such as: 
 * <code>getString(int row, int column)</code>, <code>getInteger(int row, int column)</code>, <code>getDouble(int row, int column)</code>,
 * or <code>getFloat(int row, int column)</code>.<br><br>
 * csv files are loaded to a 2D array by allocating memory to hold all the information contained in the source file.<br>
 * </p><!-- end of class description --> 
 * 
 * @see File
 */
public class TUCSVFile extends File  
{
    /**
     * Number of rows in the csv file.
     */ 
    private int rows;
    
    
    /**
     * Number of columns in the csv file, taken from the first row.
     */
    private int columns;
    
    
    /**
     * The String[][] data for the given csv file. This variable holds all the information for the csv file.
     */
    private String[][] data;
    
    
    /**
     * Lines of data from the source csv file. Each entry in the Vector corresponds to a String[] array representing a line of data from the csv file. 
     */
    private Vector dataLines;
    
    
    /**
     * Absolute path for the source csv file
     */
    private String absolutePath;
    
    
    /**
     * Separator for values. This is the regular expression separating values in the source csv file. 
     */
    private String valueSeparator;
    
    
    
    /**
     * Create a new <code>TUCSVFile</code> instance representing the source file specified with <code>java.io.File</code> object and value separator. 
     * <br><br>
     * The csv file is loaded to a String[rows][columns] array. The array can be accessed through methods such as <code>getInteger(int row, int column)</code>, <code>getString(int row, int column)</code>, <code>getFloat(int row, int column)</code>, or 
     * <code>getDouble(int row, int column)</code>.
     *
     * @param      file
     *             An abstract file object pointing to the source file
     * 
     * @param      valueSeparator
     *             String value to be used for separating the elements in a line
     * 
     * @throws FileNotFoundException
     *              if a source file cannot be found to load string data. Implies that the file cannot be read as well. 
     * @throws IOException
     *             thrown if an error occurs reading the source file. 
     */
    public TUCSVFile(File file, String valueSeparator) throws FileNotFoundException, IOException, Exception
    {
        // The stream is opened before the delegated constructor runs, so a missing or unreadable
        // file fails here with FileNotFoundException and no instance is built.
        this(new FileInputStream(file), valueSeparator, file.getAbsolutePath());
    }
    
   
    /**
     * Create a new <code>TUCSVFile</code> instance representing the source file specified with <code>java.io.File</code> object, using comma as the value separator.<br><br>The csv file is loaded to a String[rows][columns] array. The array can be accessed through methods such as <code>getInteger(int row, int column)</code>, <code>getString(int row, int column)</code>, <code>getFloat(int row, int column)</code>, or 
     * <code>getDouble(int row, int column)</code>.
     *
     *
     * @param      file
     *             An abstract file object pointing to the source file
     * 
     * @throws FileNotFoundException
     *              if a source file cannot be found to load the string data. Implies that the file cannot be read.
     * @throws IOException
     *             thrown if an error occurs reading the source file. 
     */
    public TUCSVFile(File file) throws FileNotFoundException, IOException, Exception
    {    	
        // Same as the two-argument constructor with "," as the separator. Since the separator is a
        // regular expression, a plain comma needs no escaping.
        this(new FileInputStream(file), ",", file.getAbsolutePath());
    }
    
    
    
    
    /**
     * Create a new <code>TUCSVFile</code> instance reading the csv data from the given stream.<br><br>The csv file is loaded to a String[rows][columns] array. The array can be accessed through methods such as <code>getInteger(int row, int column)</code>, <code>getString(int row, int column)</code>, <code>getFloat(int row, int column)</code>, or 
     * <code>getDouble(int row, int column)</code>.
     *
     * 
     * @param inputStream
     *             Stream from which the csv data is read
     * 
     * @param      valueSeparator
     *             String value to be used for separating the elements in a line
     * 
     * @param      absolutePath
     *             absolute path (full path) to the source file (pointed to by the <code>inputStream</code>) 
     * 
     * @throws IOException
     *             thrown if an error occurs reading the source file. 
     */
    public TUCSVFile(InputStream inputStream, String valueSeparator, String absolutePath) throws IOException, Exception
    {
        // The File identity is the given path, so inherited methods such as exists() or length()
        // look at that path, not at the stream that supplied the data.
        super(absolutePath);
        this.valueSeparator = valueSeparator;        
        this.absolutePath = absolutePath;
                
        // No charset is given, so bytes are decoded with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        dataLines = new Vector();
        
        //
        // While have not reached the end of the file.
        //
        while (line != null)
        {
            line = bufferedReader.readLine();
            // Blank and whitespace-only lines are dropped, so row indices count only lines with
            // content. If the second line of a file is blank, its third line becomes row 1.
            if (line != null && !line.trim().equals(""))
            {
                // The separator is a regular expression, so "|" or "." must be escaped. The limit
                // -1 keeps trailing empty values: "a,b,," gives four values, not two.
                String[] splitLine = line.split(valueSeparator, -1);
                if (splitLine == null)
                {
                	dataLines.add(new String[] {line});
                }
                else
                {
                	dataLines.add(splitLine);
                }
            }
        }
        // Closing the reader also closes the stream passed in, so callers cannot reuse it.
        bufferedReader.close();
        
        // The first stored line fixes the column count for every row.
        rows = dataLines.size();
        columns = 0;
        // When there are no content lines, rows and columns stay 0 and data is never allocated.
        if (rows > 0 && ((String[])dataLines.get(0)).length > 0)
        {
	        String[] firstRowColumns = (String[])dataLines.get(0);
			if (firstRowColumns != null)
			{
				columns = firstRowColumns.length;
			}
			data = new String[rows][columns];
	        loadData();
        }
    }
    
    
    
    /**
     * load the data in the csv file into the data array
     * 
     * @throws Exception
     *             if a row has fewer values than the first row
     */
    private void loadData() throws Exception
    {        
        String[] columnDataForRow;
        try
        {
            for (int row = 0; row < rows; row++)
            {            
	            columnDataForRow = (String[])dataLines.get(row);
	            // Only the first columns values of each row are copied. A row longer than the
	            // first is cut without notice, and a shorter one hits the index check and becomes
	            // the format exception below. With a first row of 3 values, a later row of 5 loses
	            // two values and a row of 2 fails.
	            for (int column = 0; column < columns; column++)
	            {
	                data[row][column] = columnDataForRow[column];
	            }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // The message names the file but not the row that failed.
            throw new Exception("The format of the csv file " + getAbsolutePath() + " is invalid.");
        }
    }
    

    /**
     * Get the String element from the row and column situated at <code>data[row][column]</code>
     * 
     * @param      row
     *             row no of the element in the data array
     * 
     * @param      column
     *             column no of the element in the data aray
     * 
     * @return  entry at <code>data[row][column]</code> 
     */    
    public String getString(int row, int column)
    {
       // Indices are zero-based over content lines, so a header line, if present, is row 0.
       // Indices out of range throw ArrayIndexOutOfBoundsException.
       return data[row][column]; 
    }
    
    
    /**
     * Get the Integer element from the row and column situated at <code>data[row][column]</code>
     * 
     * @param      row
     *             row no of the element in the data array
     * 
     * @param      column
     *             column no of the element in the data aray
     * 
     * @return  entry at <code>data[row][column]</code> 
     */    
    public Integer getInteger(int row, int column)
    {
        // Integer parsing does not trim, so " 5" throws NumberFormatException. getDouble and
        // getFloat accept the same text because their parsing ignores surrounding whitespace.
        return new Integer(getString(row, column));
    }
    
    
    /**
     * Get the Double element from the row and column situated at <code>data[row][column]</code>
     * 
     * @param      row
     *             row no of the element in the data array
     * 
     * @param      column
     *             column no of the element in the data aray
     * 
     * @return  entry at <code>data[row][column]</code> 
     */    
    public Double getDouble(int row, int column)
    {
        // Surrounding whitespace is ignored here, so " 2.5 " gives 2.5. A non-numeric value throws
        // NumberFormatException.
        return new Double(getString(row, column));
    }
    
    
    /**
     * Get the Float element from the row and column situated at <code>data[row][column]</code>
     * 
     * @param      row
     *             row no of the element in the data array
     * 
     * @param      column
     *             column no of the element in the data aray
     * 
     * @return  entry at <code>data[row][column]</code> 
     */        
    public Float getFloat(int row, int column)
    {
        return new Float(getString(row, column));
    }
    
    
    /**
     * Get total number of rows in the csv file.
     * 
     * @return  number of rows in the csv file
     */
    public int getRows()
    {
        return rows;
    }
    
    
    /**
     * Get total number of columns in the csv file.
     * 
     * @return  number of columns in the csv file
     */    
    public int getColumns()
    {
        return columns;
    }    
    
    
    
      
    /**
     * Returns the data with values separated by commas and rows separated by line separators.
     */
    @Override
    public String toString()
    {
        int row, column;
        StringBuffer resultBuffer = new StringBuffer();
        // Values are always joined with a comma, whatever separator was used for loading. No line
        // separator follows the last row, so a 2x2 grid prints as "a,b", a line separator, then
        // "c,d".
        for (row = 0; row < rows; row++)
        {
	        for (column = 0; column < columns; column++)
	        {
	            resultBuffer.append(getString(row, column));
	            if (column < columns-1)
	            {
	                resultBuffer.append(COMMA);
	            }
	        }
	        if (row < rows - 1)
	        {
		        resultBuffer.append(LINE_SEPARATOR);
	        }
        }
        return resultBuffer.toString();
    }
    
    
    /**
     * String that will separate values from each other.
     */  
    private final String COMMA = ",";
    
    
    /**
     * System-dependent line separator
     */    
    private final static String LINE_SEPARATOR = System.getProperty("line.separator");
    
    
    
}
