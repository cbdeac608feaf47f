package pritatix.lang;

import com.oreilly.servlet.Base64Encoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

/**
 * Performs useful string manipulation operations.
 */
public abstract class TUStringBuilder {
           
	/**
	 * Return a String array with the duplicates removed.
	 * @param strings
	 * @return a String array with the duplicates removed.
	 */
	public static String[] removeDuplicates(String[] strings) {
	    // Vector.contains compares with equals. The first occurrence of each string is kept, in
	    // its original order, and a null element is kept once.
	    Vector result = new Vector();
	    for (int i = 0; i < strings.length; i++) {
	        if (!result.contains(strings[i])) {
	            result.add(strings[i]);
	        }
	    }
	    
	    String[] finalResult = new String[result.size()];
	    for (int i = 0; i < result.size(); i++) {
	        finalResult[i] = (String) result.get(i);
	    }
	    return finalResult;
	}
	
	/**
	 * Return a String array with the empty STRs removed.  The length of the String 
	 * array that will be returned is sized exactly to the number of non-empty strings 
	 * in the given array of Strings.   
	 * @param strings an array of Strings
	 * @return a String array with the empty STRs removed.  The length of the String 
	 * array that will be returned is sized exactly to the number of non-empty strings 
	 * in the given array of Strings.   
	 */
	public static String[] removeEmptyStrings(String[] strings) {
	    Vector result = new Vector();
	    for (int i = 0; i < strings.length; i++) {
	        // Elements must not be null. The trim is only for the test, so the kept element keeps
	        // its surrounding spaces.
	        String string = strings[i].trim();
	        if (!string.equals("")) {
	            result.add(strings[i]);
	        }
	    }
	    
	    String[] finalResult = new String[result.size()];
	    for (int i = 0; i < result.size(); i++) {
	        finalResult[i] = (String) result.get(i);
	    }
	    return finalResult;
	}
	
	/**
	 * Trims all of the Strings in the array.  For example, if " String1 " is the 
	 * first element in the array " String2 " is the second element in the array, the result
	 * array will be "String1" and "String2".   
	 * @param strings an array of Strings to trim
	 * @return a copy of the given array of Strings with the parameters trimmed.
	 */
	public static String[] trimAll(String[] strings) {
	    String[] result = new String[strings.length];
	    for (int i = 0; i < strings.length; i++) {
	        // Elements must not be null.
	        result[i] = strings[i].trim();
	    }
	    return result;
	}
	
	/**
	 * Returns true if the given container contains the given string.  Returns 
	 * false if it doesn't.  
	 */
	public static boolean containsString(String[] container, String containee) {
	    for (int i = 0; i < container.length; i++) {
	        // The container elements must not be null. A null containee gives false.
	        if (container[i].equals(containee)) {
	            return true;
	        }
	    }	    
	    return false;
	}
	
	/**
	 * Takes in a time in milliseconds and returns that time in 
	 * the form of hours, minutes, seconds.  Returns 0 seconds if the given time 
	 * converts to 0 seconds.  
	 */
	public static String millisecondsToHoursMinutesSeconds(long milliseconds) {
	    String result = ""; 
	    // Milliseconds are truncated to whole seconds. For example, 3725000 ms gives 3725 s, which
	    // prints "1 hour 2 minutes 5 seconds". Negative input yields "0 seconds".
	    int timeInSeconds = (int) (milliseconds / 1000);
	    int hours = timeInSeconds / 3600;
	    timeInSeconds = timeInSeconds - (hours * 3600);
	    int minutes = timeInSeconds / 60;
	    timeInSeconds = timeInSeconds - (minutes * 60);
	    int seconds = timeInSeconds;
	    
	    if (hours > 0) {
	        result = result + String.valueOf(hours) + " hour";
	        if (hours > 1) {
	            result = result + "s";
	        }
	        // When nothing follows, the trailing space stays, so 60000 ms gives "1 minute ".
	        result = result + " ";
	    }
	    
	    if (minutes > 0) {
	        result = result + String.valueOf(minutes) + " minute";
	        if (minutes > 1) {
	            result = result + "s";
	        }
	        result = result + " ";
	    }
	    	    
	    if (seconds > 0) {
	        result = result + String.valueOf(seconds) + " second";
	        if (seconds > 1) {
	            result = result + "s";
	        }
	    }
	    
	    if (result.trim().equals("")) {
	        result = "0 seconds";
	    }
	    return result;
	}
	
	
	/**
	 * Reconstructs the string from the String that are given.  Concatenate the 
	 * String found in parents with the following separator string in between them.  
	 * @param parents
	 * @param separator
	 * @return the reconstructed from the given parents String with the given separator.  
	 */
	public static String buildPath(String[] parents, String separator) {	    
	    // An empty array passes -1, and the result is "".
	    return TUStringBuilder.buildPath(parents, parents.length - 1, separator);
	}
	
	/**
	 * Reconstructs the string from the String that are given, from the first element 
	 * of parents up to the given end index, with the separator in between them.  
	 * @param parents
	 * @param endParent the index of the last element in the parents String array to use.  
	 * A negative index is treated as 0.  
	 * @param separator
	 * @return the reconstructed path up to the given endParent index of the parents String array.
	 * If the given parents array is null, it returns null.   
	 */
	public static String buildPath(String[] parents, int endParent, String separator) {
	    if (parents == null) {
	        return null;
	    }
	    // A negative endParent picks only the first element. For an empty array it stays negative,
	    // and the loop yields "".
	    if (endParent < 0 && parents.length > 0) {
	        endParent = 0;
	    }
	    
	    String path = "";
	    // The path is built right to left, with the separator before every element except
	    // endParent. {"a","b","c"} with 1 and "/" gives "a/b". endParent must be below
	    // parents.length.
	    for (int parent = endParent; parent >= 0; parent--) {
	        if (parent != endParent) {
	            path = parents[parent] + separator + path;	            
	        } else {
	            path = parents[parent] + path;
	        }
	    }	    
	    return path;
	}
	
	/**
	 * Prints the contents of a given HashMap, the key and value 
	 * of each entry followed by the given line separator.  
	 * @param hashMap
	 * @param lineSeparator
	 */
	public static void printHashMap(HashMap hashMap, String lineSeparator) {
	    if (hashMap == null) {
	        throw new NullPointerException();
	    }

	    Set keySet = hashMap.keySet();	    
	    
	    Iterator keySetIterator = keySet.iterator();
	    StringBuffer resultBuffer = new StringBuffer();
	    
	    while (keySetIterator.hasNext()) {
	        Object key = keySetIterator.next();	        
	        // HashMap iteration order is unspecified, so the entries print in no fixed order.
	        resultBuffer.append("KEY: " + key + " VALUE: " + hashMap.get(key) + lineSeparator);
	    }
	    // lineSeparator follows every entry, including the last, and println adds one more line
	    // break.
	    System.out.println(resultBuffer);
	}
	
	/**
	 * Prints each element of the given collection by calling println on each element.  
	 * This method also works if the collection is null or empty.  Calls toString on each 
	 * element of the array and calls println on the result.  
	 * @param objects
	 */
	public static void printCollection(Object[] objects) {
	    if (objects == null) {
	        System.out.println("The collection you are trying to print is null.");
	    } else if (objects.length == 0) {
	        System.out.println("The collection you are trying to print is empty.");
	    } else {	        
	        for (int i = 0; i < objects.length; i++) {	            
	            System.out.println(objects[i]);	            
	        }
	    }
	}
	

	/**
	 * Determines the length of the longest String in the given array of Strings and 
	 * returns it.  
	 * @param strings an array of Strings
	 * @return the length of the longest String in the given array of Strings, or -1 
	 * if the array is null or empty.  
	 */
	public static int lengthOfLongestString(String[] strings) {
	    // An empty array returns -1 because the loop never runs. Elements must not be null.
	    int result = -1;
	    if (strings == null) {
	        return -1;
	    }
	    for (int i = 0; i < strings.length; i++) {
	        if (strings[i].length() > result) {
	            result = strings[i].length();
	        } 
	    }	    	    	    
	    return result;
	}
	
	/**
	 * Pads or truncates the given strings so that their length is now equal to the given integer.  
	 * For example, if strings is:
	 * "ABCDH", "AA", "A", "A"
	 * and the integer is 3, then the result will be: 
	 * "ABC", "AA ", "A  ", "A  ";
	 * @param strings an array of Strings to pad with spaces
	 * @param length the length to pad the Strings to.  
	 * @return an array of strings where each string has been set to the same length, the given integer
	 */
	public static String[] padStrings(String[] strings, int length) {
	    if (strings == null) {
	        return null;
	    }
	    if (length < 0) {
	        // A clamped length of 0 turns every string into "", rather than the null that
	        // getStringWithNewLength gives for negative lengths.
	        length = 0;
	    }
	    
	    String[] result = new String[strings.length];
	    
	    for (int i = 0; i < strings.length; i++) {
	        String currentString = strings[i];
	        // Null elements stay null in the result.
	        result[i] = getStringWithNewLength(currentString, length);	        
	    }
	    return result;	    
	}
	
	/**
	 * Returns a String with the new length.  If the given string is shorter than the given 
	 * length then the string is padded with spaces until it has the given length.  
	 * If the length of the string is longer than the given length then the 
	 * string is truncated to the length of the given length.  If the length of the 
	 * string and the given length are equal then the string is returned as it was given.  
	 * If the string is null or if the newLength is < 0, null is 
	 * returned.   
	 * @param string
	 * @param newLength
	 * @return the new String with the given length.  
	 */
	public static String getStringWithNewLength(String string, int newLength) {
	    if (string == null) {
	        return null;
	    }	    
	    if (newLength < 0) {
	        return null;
	    }
	    
        if (string.length() < newLength) {
            //-- add spaces until it is the new length.
            while (string.length() < newLength) {                
                string = string + " ";
            }
        } else if (string.length() > newLength) {
            return string.substring(0, newLength);
        }
        return string;	      
	}
	
	/**
	 * Concatenates each element of the given array of Objects in the array 
	 * into one larger String.  The lineBreak string is added between 
	 * consecutive objects regardless of whether or not the line break string is already 
	 * at the end of the previous String.  Calls toString on each element of the array.  
	 * @param objects the array of Objects to concatenate.
	 */
	public static String concatenate(Object[] objects, String lineBreak) {
	    if (objects == null) {
	        return null;
	    }
		String result = "";
		for (int i = 0; i < objects.length; i++) {
			// Elements must not be null. An empty array gives "".
			result += objects[i].toString();
	        if (i != objects.length - 1) {
				result += lineBreak;	            
	        }
		}
		return result;
	}	
	
	/**
	 * Returns the two-digit number of the given three-letter month abbreviation, 
	 * or "-1" if the month is not recognized.  
	 * @param month
	 * @return the number corresponding to the given month.
	 */
	public static String monthToMm(String month) {
	    // month must not be null. Only the exact three-letter forms match, so "January" gives
	    // "-1".
	    month = month.toLowerCase();
	    month = month.trim();
	    
	    HashMap namesValues = new HashMap();
	    namesValues.put("jan", "01");
	    namesValues.put("feb", "02");
	    namesValues.put("mar", "03");
	    namesValues.put("apr", "04");
	    namesValues.put("may", "05");
	    namesValues.put("jun", "06");
	    namesValues.put("jul", "07");
	    namesValues.put("aug", "08");
	    namesValues.put("sep", "09");
	    namesValues.put("oct", "10");
	    namesValues.put("nov", "11");
	    namesValues.put("dec", "12");
	    
	    String result = (String) namesValues.get(month);
	    if (result == null || result.trim().equals("")) {
	        result = "-1";
	    }
	    return result;	    
	}
	
	/**
	 * Concatenates the Objects in the given collection to form one large 
	 * String.  Calls toString on each of the Objects in the collection.  
	 * @param objects a an array of Objects to concatenate
	 * @return the concatenated String.  
	 */
	public static String concatenate(Object[] objects) {
	    
	    if (objects == null) {
	        return null;
	    }
	    
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < objects.length; i++) {
			result.append(objects[i].toString());	        
		}		
		return result.toString();
	}
	
	/**
	 * Concatenates the chars in the given array to form one large 
	 * String.
	 * @param chars
	 * @return the concatenated String.  
	 */
	public static String concatenate(char[] chars) {
	    
	    if (chars == null) {
	        return null;
	    }
	    
		StringBuffer result = new StringBuffer();
		
		for (int i = 0; i < chars.length; i++) {
			result.append(chars[i]);	        
		}		
		return result.toString();
	}
        
	/**
	 *  Returns the file extension, for example return jpg for the xxxx.jpg.  Returns the filename if there's not 
	 *  file extension.
	 */
	public static String getFileExtension(File file) {
		if (file == null) {
		    return null;
		}
		//-- return whatever's after the last ".".		
		if (file.getName().lastIndexOf('.') >= 0) {
			// Only the text after the last dot is returned: "a.tar.gz" gives "gz", ".bashrc" gives
			// "bashrc", and "name." gives "".
			return file.getName().substring(file.getName().lastIndexOf('.')).substring(1);
		}
		return file.getName();
		
	}

	/**
	 * Returns the filename without the extension, for example, return toys as the file name if the 
	 * filename is toys.txt.  Returns the filename if there is no extension.  
	 */
	public static String getFileNameWithoutExtension(File file) {
		if (file == null) {
		    return null;
		}
		if (file.getName().indexOf('.') < 0) {
			return file.getName();	
		}
		// The limit -1 keeps a trailing empty part, so "name." still drops only the last part. All
		// parts but the last are rejoined: "a.tar.gz" gives "a.tar", and ".bashrc" gives "".
		String[] fileParts = file.getName().split("\\.", -1);
		String result = "";
		for (int i = 0; i < fileParts.length - 1; i++) {
			result += fileParts[i];
			if (i != fileParts.length - 2) {
				result += ".";
			}				
		}
		return result;
	}
	
	
	/**
	 * Returns the String containing all of the contents of the given File.  
	 * A line separator is inserted between the lines; there is none after 
	 * the last line.  Returns an empty string if there is nothing 
	 * in the file.  Returns null is the given file is null.  Throws 
	 * an IOException if the canonical path to the file cannot be found.
	 * Throws a FileNotFoundException if the given file does not exist or is 
	 * a directory.   
	 */
	public static String generateFromFile(File file) throws IOException {
		final String NEW_LINE = System.getProperty("line.separator");
		
		if (file == null) {
		    return null;
		}
		
		// The existence and type check runs before getCanonicalPath, so a directory or a missing
		// file becomes FileNotFoundException.
		if (file.exists() && file.isFile()) {
			String contents = ""; 
			
			String absolutePathToFile = file.getCanonicalPath();
					
			// FileReader decodes with the platform default charset.
			FileReader fileReader = new FileReader(absolutePathToFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			
			String line = bufferedReader.readLine();
			while (line != null) {
				// Each line ends, whatever its original terminator, with the platform separator.
				// For "a\nb\n" this gives "a" + separator + "b" once the last separator is
				// removed.
				contents += line + NEW_LINE;
				line = bufferedReader.readLine();
			}	
			// The identity test holds here: contents is still the original literal only when no
			// line was read. A single empty line yields "".
			if (contents != "") {
				contents = contents.substring(0, contents.length() - NEW_LINE.length());
			}
			bufferedReader.close();
			fileReader.close();
			return contents; 
		} else {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
	}
	
	/**
	 * Returns an array of Strings, each one located at the absolute position in the 
	 * file.  For instance, if the first line of the file is "ABCD", then the first 
	 * element of the array will be "ABCD";  if the second line is "EFGH", then 
	 * the second element will be "EFGH".  Throws a FileNotFoundException
	 * if the given File doesn't refer to an existing file.  Return 
	 * null is the given file is null.  
	 */
	public static String[] generateCollectionFromFile(File file) throws IOException {
		if (file == null) {
		    return null;
		}
		ArrayList contents = new ArrayList();
		
		// There is no existence check. FileReader throws FileNotFoundException for a missing file
		// or a directory.
		String absolutePathToFile = file.getCanonicalPath();
				
		FileReader fileReader = new FileReader(absolutePathToFile);
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		
		String line = bufferedReader.readLine();
		
		while (line != null) {
			contents.add(line);
			line = bufferedReader.readLine();
		}	
		bufferedReader.close();
		fileReader.close();
		
		String[] result = new String[contents.size()];
		for (int i = 0; i < result.length; i++) {
		    result[i] = (String) contents.get(i);
		}
		return result;		
	}
	
	
	/**
	 * Reads the whole content at the given url, sending basic authentication 
	 * for HTTP connections.
	 * 
	 * @param url
	 * @param userName
	 * @param password
	 * @return the String that the given url represents.  Returns an empty string 
	 * if there was no content at the url, or null if the content was not found. 
	 * @throws IOException
	 * @throws Exception
	 */
	public static String generateFromURL (URL url, String userName, String password) 
			throws IOException, Exception {		
		InputStreamReader inputStreamReader = null;
		String content = "";
		HttpURLConnection httpUrlConnection = null;
		URLConnection urlConnection = null;
		try {
			urlConnection = url.openConnection();
			if (urlConnection instanceof HttpURLConnection) {
				httpUrlConnection = (HttpURLConnection) urlConnection;
				// Request properties must be set before getInputStream connects. Non-HTTP
				// connections, such as file URLs, get no credentials.
				httpUrlConnection.setRequestProperty("Authorization", "Basic " + Base64Encoder.encode(userName + ":" + password));
				inputStreamReader = new InputStreamReader(httpUrlConnection.getInputStream());	
			} else {//else assume that it is a URLConnection object.
				inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
			}
						
        } catch (FileNotFoundException fileNotFoundException) {
            // HttpURLConnection signals a 404 or 410 status with FileNotFoundException. Other
            // error statuses propagate as IOException.
            System.out.println(fileNotFoundException);
            return null;
        }
               
        Vector allCharacters = new Vector();
		
		// read() returns one char value or -1, so the cast never truncates. Decoding uses the
		// default charset.
		int c = inputStreamReader.read();
		while (c != -1) {
		    allCharacters.add(new Character((char) c));
		    c = inputStreamReader.read();
		}
		inputStreamReader.close();
		char[] cbuf = new char[allCharacters.size()];
		for (int i = 0; i < cbuf.length; i++) {
		    cbuf[i] = (Character) allCharacters.get(i);
		}				
		content = new String(cbuf);	
		
		return content;	
	}
	/**
	 * Returns the String that the given url represents by setting up
	 * the given url with the given cookie and a GET "method" request property.  
	 * @param cookie
	 * @param url
	 * @return the String that the given url represents.
	 * @throws IOException
	 * @throws Exception
	 */
	public static String generateFromURL (String cookie, URL url) 
	throws IOException, Exception {
		System.out.println("this is the url: " + url);
		
		InputStream inputStream = null;
		
		// get the correct URLConnection object
		URLConnection urlConn = url.openConnection();
		
		
		// java.net.URL keeps the protocol lowercase. Any other protocol must yield an
		// HttpURLConnection, or the cast throws ClassCastException.
		if (url.getProtocol().equals("https")) {
			System.out.println("doing secure version");
			
			// cast into a HTTPSUrlConnection
			HttpsURLConnection httpUrlConn = (HttpsURLConnection) urlConn;
		
				
			// must set this to true if you want to send data to the webserver
			httpUrlConn.setDoOutput(true);
		
			// make sure to disable caching
			httpUrlConn.setDefaultUseCaches(false);
			// set the request method
			httpUrlConn.setRequestProperty("method", "GET");
			// set cookie
			httpUrlConn.setRequestProperty("Cookie", cookie);

			// connect to server
			httpUrlConn.connect();

			// Only 2xx statuses are read. Any other status throws with the code and message.
			if ((httpUrlConn.getResponseCode() >= 200) 
					&& (httpUrlConn.getResponseCode() < 300)) {
				inputStream = httpUrlConn.getInputStream();
			} else {
				throw new Exception("Unacceptable  response code when trying to open the url: " + url.toExternalForm() 
						+ " RESPONSE_CODE: " + httpUrlConn.getResponseCode() + " RESPONSE_MESSAGE: " 
						+ httpUrlConn.getResponseMessage());
			}
			
			//-- Do the work
			InputStreamReader inputStreamReader = null;
			String content = "";
			inputStreamReader = new InputStreamReader(inputStream);
	        
	        Vector allCharacters = new Vector();
			
			int c = inputStreamReader.read();
			while (c != -1) {
			    allCharacters.add(new Character((char) c));
			    c = inputStreamReader.read();
			}
			inputStreamReader.close();
			char[] cbuf = new char[allCharacters.size()];
			for (int i = 0; i < cbuf.length; i++) {
			    cbuf[i] = (Character) allCharacters.get(i);
			}				
			content = new String(cbuf);	
			
			return content;
		} else {
			System.out.println("doing non-secure version");
			// cast into a HttpURLConnection
			HttpURLConnection httpUrlConn = (HttpURLConnection) urlConn;

			// must set this to true if you want to send data to the webserver
			httpUrlConn.setDoOutput(true);
		
			// make sure to disable caching
			httpUrlConn.setDefaultUseCaches(false);
			// set the request method
			httpUrlConn.setRequestProperty("method", "GET");
			// set cookie
			httpUrlConn.setRequestProperty("Cookie", cookie);

			// connect to server
			httpUrlConn.connect();

			if ((httpUrlConn.getResponseCode() >= 200) 
					&& (httpUrlConn.getResponseCode() < 300)) {
				inputStream = httpUrlConn.getInputStream();
			} else {
				throw new Exception("Unacceptable  response code when trying to open the url: " + url.toExternalForm() 
						+ " RESPONSE_CODE: " + httpUrlConn.getResponseCode() + " RESPONSE_MESSAGE: " 
						+ httpUrlConn.getResponseMessage());
			}
			
			
			//-- Do the work			
			InputStreamReader inputStreamReader = null;
			String content = "";
			inputStreamReader = new InputStreamReader(inputStream);
	        
	        Vector allCharacters = new Vector();
			
			int c = inputStreamReader.read();
			while (c != -1) {
			    allCharacters.add(new Character((char) c));
			    c = inputStreamReader.read();
			}
			inputStreamReader.close();
			char[] cbuf = new char[allCharacters.size()];
			for (int i = 0; i < cbuf.length; i++) {
			    cbuf[i] = (Character) allCharacters.get(i);
			}				
			content = new String(cbuf);	
			
			return content;
		} 

	}
	
	
	/**
	 * 
	 * @param parents
	 * @param child
	 * @param separator
	 * @return the first child elements of parents, each followed by the given separator
	 */
	public static String getChildsParents(String[] parents, int child, String separator) {
		
		String result = "";
		// The condition below is always true inside the loop, so a separator follows every
		// element. {"a","b","c"} with 2 and "/" gives "a/b/". child must not exceed
		// parents.length, and child of 0 or less gives "".
		for (int i = 0; i < child; i++) {
			result += parents[i];
			if (i != child) {
				result += separator;
			}
		}
		return result;
	}
	
	/**
	 * Formats the given double as a String and returns this String, similar to 
	 * the printf method from C.
	 * @param val a floating point number.
	 * @param n the number of decimal places.
	 * @param w the width in number of characters.  If this is negative, then the 
	 * number is left justified in the field.  
	 * @return the formatted number.
	 */
	public static String format(double val, int n, int w) {
		// The padding takes at most 12 zeros, so n minus the printed decimals must not exceed 12.
		String ZEROES = "000000000000";
        String BLANKS = " ".repeat(Math.abs(w));
	    int j;
	    // incr becomes 0.5·10^-n, for example 0.005 for n=2. Adding it away from zero makes the
	    // truncation below round half away from zero.
	    double incr = 0.5;
	    String s;
	    for(j = n; j > 0; --j)
	       incr /= 10;
	    val += val < 0 ? -incr : incr;
	    // The digit counting assumes plain decimal output, which Double.toString gives for
	    // magnitudes from 10^-3 up to below 10^7.
	    s = Double.toString(val);
	    int n1 = s.indexOf('.');
	    // For n=0 the cut keeps the dot: 2.6 becomes 3.1, which prints "3.".
	    int n2 = s.length() - n1 - 1;
	    if(n > n2)        // add zeros at the end
            s = s + ZEROES.substring(0, n - n2);
	    else if(n2 > n)   // truncate extra decimal places
	       s = s.substring(0, n1 + n + 1);
	    // Example: 3.14159 with n=2 and w=8 becomes "3.14659", is cut to "3.14", and is padded to
	    // "    3.14".
	    if(w > 0 & w > s.length())    // prepend blanks for right justification
             s = BLANKS.substring(0, w - s.length()) + s;
	    else if(w < 0 & -w > s.length())     // append blanks for left justification
	    {  w = -w;
            s = s + BLANKS.substring(0, w - s.length());
	    }
	    return(s);
	}
}
