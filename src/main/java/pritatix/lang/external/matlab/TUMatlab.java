/*
 * Runs a MATLAB script in a separate process and decides from MATLAB's log file whether it
 * succeeded. prepareInvokerScript writes a wrapper script that calls a connector function inside
 * try/catch and then prints a success or failure status line. executeScript starts MATLAB on such
 * a script with -logfile pointing to matlab.log in the parent of the result folder. It then
 * searches that log for the success line and, if found, returns TUUtil.getFolderContents of the
 * result folder. Otherwise it returns null.
 */
package pritatix.lang.external.matlab;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import pritatix.io.TUTextFileWriter;
import pritatix.io.TUUtil;
import pritatix.lang.TURuntimeEnvironment;
import pritatix.lang.TUStringBuilder;
import pritatix.util.logging.TUVerySimpleLogger;

public abstract class TUMatlab {
	public static File[] executeScript(File invokerScript,
			File resultFolder,
			boolean showDesktop,
			boolean runMinimized,
			TUVerySimpleLogger logger,
			File matlabBinFolder) throws IOException			
	{
		String noDesktop = "-nodesktop";
		String minimize = "-minimize";
		// Each flag drops its MATLAB option by turning it into an empty string.
		if(runMinimized == false) {
			minimize = "";
		}
		if(showDesktop == true) {
			noDesktop = "";
		}
		if(invokerScript == null) return null;
		if(!invokerScript.exists()) {
			logger.log(TUVerySimpleLogger.ERROR, invokerScript + " does not exist!", true);
			return null;
		}
		
		try {
			String command = "";
			if(matlabBinFolder != null) {
				command = matlabBinFolder.getAbsolutePath() + File.separator;
			}
			if(System.getProperty("os.name").startsWith("Windows")) {
				// -r runs statements at startup: a cd into the script's folder, then a call to the
				// script by its bare name, which MATLAB finds in the current folder. On Windows
				// the folder path is quoted inside the cd string.
				command += "matlab -nosplash " + noDesktop + " " + minimize + " -r cd('\"" + invokerScript.getParent() +"\"');" + TUStringBuilder.getFileNameWithoutExtension(invokerScript) + " -logfile ";
			}
			else {
				command += "matlab -nosplash " + noDesktop + " " + minimize + " -r cd('" + invokerScript.getParent() +"');" + TUStringBuilder.getFileNameWithoutExtension(invokerScript) + " -logfile ";
			}
			if(System.getProperty("os.name").startsWith("Windows")) {
				command += "\"" + resultFolder.getParent() + File.separator + "matlab.log" + "\"";
			}
			else {
				// A backslash is put before each & in the folder path, e.g. /tmp/a&b becomes
				// /tmp/a\&b.
				command += resultFolder.getParent().replaceAll("&", "\\\\&") + File.separator + "matlab.log";
			}
			TURuntimeEnvironment.execute(command, logger);
		} catch (InterruptedException e) {
			logger.log(e);
			return null;
		}
		catch (RuntimeException e) {
			logger.log(e);
			return null;
		}
		catch (IOException e) {
			logger.log(e);
			return null;
		} 
		if(resultFolder != null) {
			File matlabLog = new File(resultFolder.getParent() + File.separator + "matlab.log");
			String []matlabLogContents = TUStringBuilder.generateCollectionFromFile(matlabLog); 
			// An empty log counts as failure.
			if(matlabLogContents.length == 0) return null;
			for(int i=0; i<matlabLogContents.length; i++) {
				String line = matlabLogContents[i];
				// Only "Matlab finished successfully!" counts. The failure line printed by the
				// invoker script reads "did not finish successfully!" and does not match.
				if(line.indexOf("Matlab finished successfully!") != -1) {
					return TUUtil.getFolderContents(resultFolder);
				}
			}
		}
		return null;
	}
	
	public static File prepareInvokerScript(File gatewayScript,
			String algorithmName,
			String workingDirectory,
			File algorithmConnectorScipt,
			File matlabAlgorithmsFolder,
			String prefix,
			String xslt) throws IOException, InterruptedException {
		// Any old script is deleted first, and the returned File uses the gateway script's
		// canonical path.
		if(gatewayScript.exists()) gatewayScript.delete();
		
		File updatedScript = new File(gatewayScript.getCanonicalPath());
		
		Vector fileContents = new Vector();
		fileContents.add("failure = 0;");
		fileContents.add("try");
		fileContents.add("restoredefaultpath;");
		// restoredefaultpath followed by addpath with 1 puts the algorithms folder and all its
		// subfolders at the front of a fresh search path.
		fileContents.add("addpath(genpath('" + matlabAlgorithmsFolder.getAbsolutePath() + "'), 1);");
		// a quote within a MATLAB string is written twice
		fileContents.add(TUStringBuilder.getFileNameWithoutExtension(algorithmConnectorScipt) + "('" + workingDirectory.replace("'", "''") + "','" + File.separator + "','" + prefix.replace("'", "''") + "','" + xslt.replace("'", "''") + "')");
		fileContents.add("catch");
		fileContents.add("error = lasterror;");
		fileContents.add("disp(['ERROR: ',error.message]);");
		fileContents.add("disp(['FILE: ', error.stack(1,1).file]);");
		fileContents.add("disp(['FUNCTION: ', error.stack(1,1).name]);");
		fileContents.add("disp(['LINE: ', num2str(error.stack(1,1).line)]);");
		fileContents.add("disp(['STATUS: ', 'Matlab did not finish successfully!'])");
		// failure is set only inside catch, so the success line below is printed only when the
		// connector call returned without error.
		fileContents.add("failure = 1;");
		fileContents.add("end;");
		fileContents.add("if (failure == 0)");
		fileContents.add("disp(['STATUS: ', 'Matlab finished successfully!'])");
		fileContents.add("end;");
		fileContents.add("fclose('all');");
		// exit ends the MATLAB session, so the process started by executeScript returns once the
		// script is done.
		fileContents.add("exit;");

		String[] fileContentsArray = new String[fileContents.size()];
		for(int i=0; i<fileContents.size(); i++) {
			fileContentsArray[i] = (String)fileContents.get(i);
		}
		TUTextFileWriter.createFile(updatedScript, fileContentsArray);
		return updatedScript;
	} 
}
