/*
 * Writes a connector function into an algorithms folder, builds a gateway script for it with
 * TUMatlab.prepareInvokerScript, runs it with executeScript using the stubs folder passed last,
 * and checks the result files returned, or null when the connector raises an error.
 */
package pritatix.lang.external.matlab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pritatix.util.logging.TUVerySimpleLogger;

/**
 * Runs the gateway script on GNU Octave through the MATLAB stand-in stubs/matlab.
 */
class TUMatlabTest {

	@TempDir
	Path temp;

	private File[] run(String connector, String body) throws Exception {
		Path algorithms = Files.createDirectories(temp.resolve("algorithms"));
		Path connectorScript = algorithms.resolve(connector + ".m");
		// The connector's four parameters take the values prepareInvokerScript passes, which lets
		// writeResult build its file name from the working directory, separator and prefix
		// "first_".
		Files.writeString(connectorScript, "function " + connector + "(workingDirectory, separator, prefix, xslt)\n" + body);
		File resultFolder = Files.createDirectories(temp.resolve("results")).toFile();
		TUVerySimpleLogger logger = new TUVerySimpleLogger(temp.resolve("run.log").toFile(), false);

		File gatewayScript = TUMatlab.prepareInvokerScript(temp.resolve("gatewayScript.m").toFile(), "test",
				resultFolder.getPath(), connectorScript.toFile(), algorithms.toFile(), "first_", "sheet.xsl");
		return TUMatlab.executeScript(gatewayScript, resultFolder, false, true, logger, new File("stubs"));
	}

	@Test
	void executeScriptReturnsTheResultFilesOrNullOnError() throws Exception {
		File[] results = run("writeResult", "fid = fopen([workingDirectory separator prefix 'result.txt'], 'w');\n"
				+ "fprintf(fid, '%s', xslt);\nfclose(fid);\n");
		// The only file returned is the one the connector wrote in the result folder, with the
		// prefix applied.
		assertArrayEquals(new File[] {temp.resolve("results").resolve("first_result.txt").toFile()}, results);

		// An error in the connector makes executeScript return null, even though first_result.txt
		// from the first run is still in the shared results folder.
		assertNull(run("failing", "error('the connector failed');\n"));
	}
}
