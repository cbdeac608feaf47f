/*
 * Runs an external classifier as a separate Java process over a batch of documents and turns its
 * output into a flat list of strings. classify writes every document into one input.mac file in
 * the working directory, builds the java command line and runs it through exec. exec returns the
 * process's error stream as one string with the line breaks dropped, and classify scans that
 * string for report and category markers. The list holds "docName: X" for each report, followed by
 * a "confidence: Y" and "classifierName: Z" pair for each of its categories.
 */
package pritatix.lang.external.mac;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Vector;

import pritatix.io.TUTextFileWriter;
import pritatix.util.logging.TUVerySimpleLogger;

public class TUMAC {	
	public static List classify(Document[] xmlDocuments, 
			File macJarFile, 
			TUVerySimpleLogger logger,
			File anomalyCollectionObjFile,
			File workingDirectory) throws IOException
	{
		List finalResult = new Vector();
		StringBuffer stringBuffer = new StringBuffer();
		// First, generate the content suitable to be written in file
		for(int i=0; i< xmlDocuments.length; i++) {
			stringBuffer.append("<report id=\"" + xmlDocuments[i].getName() +"\"><text>");
			// The characters &, < and > become spaces so document text cannot open or close
			// elements in the report wrapper, e.g. "a<b" is written as "a b".
			stringBuffer.append(xmlDocuments[i].getContent().replaceAll("&|\\<|\\>", " "));
			stringBuffer.append("</text><fields></fields></report>");
			stringBuffer.append(END_OF_TEXT);
		}
		// Second, write the content in file 
		File temp = new File(workingDirectory.getAbsolutePath() + File.separator + "input.mac");
		TUTextFileWriter.createFile(temp, new String[]{stringBuffer.toString()});
		
		File mtjJarFile = new File(macJarFile.getParent() + File.separator + "lib" + File.separator + "mtj.jar");
		File pladsWrapperJarFile = new File(macJarFile.getParent() + File.separator + "pladsWrapper.jar");
		File pritatixJarFile = new File(macJarFile.getParent() + File.separator + "Pritatix.jar");
		//Third, start the execution
		String QUOTE = "\"";		
		String command = "";
		if(System.getProperty("os.name").startsWith("Windows")) {
			command += "cmd /c ";
		}

		// The paths are quoted so that spaces in them survive cmd /c on Windows.
		command+="java -Xmx4096m -cp " + QUOTE + mtjJarFile.getAbsolutePath() + "," + pladsWrapperJarFile.getAbsolutePath() + "," + pritatixJarFile.getAbsolutePath() + QUOTE + " -jar " + QUOTE + macJarFile.getAbsolutePath() + QUOTE + " -v -a " + QUOTE + anomalyCollectionObjFile.getAbsolutePath() + QUOTE + " -i " + QUOTE + temp.getAbsolutePath() + QUOTE;
		if(System.getProperty("os.name").startsWith("Linux")) {
			// Runtime.exec splits a single command string on whitespace and does not interpret
			// quotes, so on Linux the quotes are removed rather than passed into the arguments.
			command = command.replaceAll("\"", "");
		}
		String result = exec(command, logger);
		// Finally, get the results
		String []resultLines = result.split("<");
		for(int i=0; i<resultLines.length; i++) {
			if(resultLines[i].startsWith("report id=")) {
				String docName = resultLines[i].substring(
						resultLines[i].indexOf("\"")+1, 
						resultLines[i].lastIndexOf("\"")
						);
				finalResult.add("docName: " + docName);
				// The inner loop shares i with the outer loop: it collects categories until the
				// next report segment, then steps i back so that the outer increment lands on that
				// report again.
				for(i=i+1;i<resultLines.length;i++) {
					if(resultLines[i].startsWith("category confidence=")) {
						// For category confidence="0.8" name="Foo"/> the split gives two parts,
						// and the text between the first and last quote of each part yields 0.8
						// and Foo.
						String [] confidenceAndName = resultLines[i].split(" name=");
						String confidence = confidenceAndName[0].substring(
								confidenceAndName[0].indexOf("\"")+1,
								confidenceAndName[0].lastIndexOf("\"")
								);
						String classifierName = confidenceAndName[1].substring(
								confidenceAndName[1].indexOf("\"")+1,
								confidenceAndName[1].lastIndexOf("\"")
								);
						finalResult.add("confidence: " + confidence );
						finalResult.add("classifierName: " + classifierName );
					}
					else if(resultLines[i].startsWith("report id=")) {
						i--;
						break;
					}
				}
			}
		}	
		return finalResult;
	}
	
	/**
	 * Reads only the error stream and concatenates its lines. A line starting with </report> logs
	 * one finished document, and any other line not starting with "<" is logged as it arrives.
	 */
	private static  String exec(String cmdline, TUVerySimpleLogger logger) throws IOException {
		StringBuffer stringBuffer = new StringBuffer();
		try {				
			int processedSoFar = 0;
			logger.log("Executing command: " + cmdline);
	        Process p = Runtime.getRuntime().exec(cmdline);
	        BufferedReader input =
	        new BufferedReader
	          (new InputStreamReader(p.getErrorStream()));	
	        String line = null;
	        while (( line = input.readLine()) != null)	        {
	        	stringBuffer.append(line);	
	        	if(line.startsWith("</report>")) {
			        logger.log("Done classifying document " + processedSoFar);
			        processedSoFar++;
	        	}
	        	else if(!line.trim().startsWith("<")) {
	        		logger.log(line);	        		
	        	}
	        }
	        // waitFor runs only after the stream ends, and any failure, including interruption, is
	        // rethrown as an IOException naming the command.
	        p.waitFor();
	        input.close();				    
		}
		catch (Exception err) {
	        throw new IOException("Could not classify with " + cmdline, err);
	    }
		return stringBuffer.toString();
	}
	
	/**
	 * Control character 5 is appended after each report in the input file, marking where one
	 * document ends.
	 */
	private static char END_OF_TEXT = (char)5;
}
