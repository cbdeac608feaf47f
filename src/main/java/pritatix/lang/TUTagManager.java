package pritatix.lang;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pritatix.io.TUTextFileWriter;

/**
 * Performs useful operations on tags, such as XML tags.  
 */
public abstract class TUTagManager {
    
	/**
	 * Returns an array of Strings, each element of which is the content of a 
	 * tag pair in the given content.  Returns null if the given 
	 * string is null.  Returns a 0-length array if no content is found.   
	 * @param string
	 * @param openingTag
	 * @param closingTag
	 * @return an array of Strings, each element of which is the content of a 
	 * tag pair in the given content.  
	 */
	public static String[] pullData(String string, String openingTag, String closingTag) {
	    if (string == null) {
	        return null;
	    }
	    // Both tags become regex alternatives, so regex metacharacters in them must be escaped.
	    // "<a>x</a><a>y</a>" with "<a>" and "</a>" splits into "", "x", "", "y" and yields
	    // {"x","y"}. Blank pieces and pieces starting with "<" are dropped, but other text outside
	    // the pairs is kept.
	    String[] result = string.split(openingTag + "|" + closingTag);
	    ArrayList processedResult = new ArrayList();
	    for (int i = 0; i < result.length; i++) {
	        if (!result[i].trim().startsWith("<") && !result[i].trim().equals("")) {
	            processedResult.add(result[i]);
	        }
	    }
	    String[] finalResult = new String[processedResult.size()];
	    for (int i = 0; i < processedResult.size(); i++) {
	        finalResult[i] = (String) processedResult.get(i);
	    }	    
		return finalResult;
	}
	
	/**
	 * Inserts the given data into the given file.  The data is inserted into the 
	 * file after the given opening tag is found.  All data is saved to the file.  No 
	 * data is appended.  If the opening tag is not found, an Exception
	 * is thrown and the file is not altered.  Will not insert anything, if the given 
	 * data is null or an empty string.    
	 * @param file the File to insert data into.
	 * @param data the data to insert into the file.
	 * @param openingTag
	 */
	public static void insertData(File file, String data, String openingTag) throws IOException, Exception {	   
	    if (data == null || data.equals("")) {
	        return;
	    }
	    
	    // file must not be null. The contents come back with platform line separators and without
	    // a final line break, and they are written back in that form.
	    String fileContents = TUStringBuilder.generateFromFile(file);
		// Only the first occurrence of the tag receives the data.
		int indexOfOpeningTag = fileContents.indexOf(openingTag);
		
		if (indexOfOpeningTag == -1) {
			throw new Exception ("The opening tag-->" 
					+ openingTag + "<-- was not found in the file-->" 
					+ file.getAbsolutePath());
		}
		
		//-- insert the data into the content
		int index = indexOfOpeningTag + openingTag.length();		
		fileContents = fileContents.substring(0, index) + data 
			+ fileContents.substring(index, fileContents.length());
		
		//-- save the new contents to the file
	    file.delete();
	    // The old file is deleted before the rewrite, so between the two calls the content exists
	    // only in memory.
	    TUTextFileWriter.createFile(file, new String[] {fileContents});		    	    
	}
	
	/**
	 * Inserts the given data into the given string.  
	 * The data is inserted immediately after the opening tag is found.  
	 * The opening tag must be present in the string.  
	 */
	public static String insertData(String string, String data, String openingTag) throws IOException {
		
		//-- insert the data into the content
		int index = string.indexOf(openingTag) + openingTag.length();		
		// Only the first occurrence of the tag receives the data. An empty openingTag inserts at
		// the start.
		string = string.substring(0, index) + data 
			+ string.substring(index, string.length());
		
		return string;
	}
	
 
}
