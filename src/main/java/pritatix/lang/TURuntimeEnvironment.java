package pritatix.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import pritatix.util.logging.TUVerySimpleLogger;

/**
 * Runs an executable program through the runtime environment
 * and allows only one execution at a time.
 */
public final class TURuntimeEnvironment {

	public static final int MAX_LETTERS_IN_SHORT_FILE_NAME = 8;
	
	/**
	 * Executes the given command and logs it.  NOTE: only one method can execute at a time.  
	 * @param command the command to execute
	 * @param logger the logger to use to log the execution
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public synchronized static void execute(String command, TUVerySimpleLogger logger) throws IOException, InterruptedException {			
		// The class-level lock makes every caller wait for the running command, including its
		// waitFor.
		Process p = null;
	
		//-- need to modify this so that it works on LINUX
		if ((System.getProperty("os.name")).startsWith("Windows")) {
			// Under Windows, the command runs through cmd.exe so that shell built-ins and
			// redirections work.
			command = "cmd.exe /c " + command;
		}

		// exec(String) splits the command on whitespace and does not honor quotes.
		p = Runtime.getRuntime().exec(command);
		// the standard output is read beside the error stream and dropped, so that the command never blocks on it
		InputStream standardOutput = p.getInputStream();
		// If standard output were left unread, a full pipe could stall the command while this
		// thread waits on the error stream.
		new Thread(() -> {
			try (standardOutput) {
				standardOutput.transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
				// the command has ended
			}
		}).start();

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		// the first line of the error stream is skipped
		bufferedReader.readLine();
		String line = bufferedReader.readLine();
	
		while (line != null) {
			// Error lines are echoed to standard output, not to the logger.
			System.out.println(line);
			line = bufferedReader.readLine();
		}	
	
		bufferedReader.close();
		p.getOutputStream().close();
		// This is logged only after the error stream has reached its end.
		logger.log("executing command: " + command);
		p.waitFor();	
	}
	
	
	public static void main(String args[]) {
		String s = "matlab -nosplash   -r cd('/usr/people/jdoe/temp/jdoe/ASRS/context=&content=flt&dateTime=2006_05_11_12-22-05');gatewayScript -logfile \"/usr/people/jdoe/temp/jdoe/ASRS/context=&content=flt&dateTime=2006_05_11_12-22-05/matlab.log\"";
		System.out.println("s:" + s);
		// In a replacement string, a backslash must itself be escaped. The literal "\\\\(" is the
		// replacement \\(, which writes \(, so "cd(" becomes "cd\(".
		System.out.println("s1:" + s.replaceAll("\\(", "\\\\(")); 
		System.out.println("s2:" + s.replaceAll("\\)", "\\\\)"));
		System.out.println("s3:" + s.replaceAll("'", "\\\\'"));
		System.out.println("s4:" + s.replaceAll("\\&", "\\\\\\&"));
	}
}
