/*
 * Runs TUPack in a separate JVM to create an archive from a folder and extract it into another
 * working folder, comparing the bytes of plain text, multibyte UTF-8 text and all 256 byte values,
 * and checks that a missing source folder is reported without the archive being written.
 */
package pritatix.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs TUPack as a user does, in its own process: it extracts into the current folder and quits with System.exit.
 */
class TUPackTest
{
    @TempDir
    Path temp;

    /**
     * Builds a command for the java binary of the running JVM with the classpath location TUPack
     * was loaded from, runs it in the given working folder with stderr merged into stdout, and
     * returns all output once the process ends; the exit code is not checked.
     */
    private String run(File workingFolder, String... args) throws Exception
    {
        // The code source location is the classes folder or jar holding TUPack; going through a
        // URI decodes escaped characters in the path.
        String classes = new File(TUPack.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-cp";
        command[2] = classes;
        command[3] = TUPack.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        ProcessBuilder processBuilder = new ProcessBuilder(command).directory(workingFolder).redirectErrorStream(true);
        Process process = processBuilder.start();
        // Output is read to end of stream before waitFor, so a process that fills the pipe buffer
        // is never left blocked waiting for a reader.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    @Test
    void createThenExtractGivesTheSameBytes() throws Exception
    {
        Path source = Files.createDirectory(temp.resolve("source"));
        byte[] plain = "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8);
        byte[] accented = "Grüße aus Zürich – ΩΣ\n".getBytes(StandardCharsets.UTF_8);
        Files.write(source.resolve("plain.txt"), plain);
        Files.write(source.resolve("accented.txt"), accented);
        byte[] binary = new byte[256];
        for (int i = 0; i < binary.length; i++)
        {
            binary[i] = (byte) i;
        }
        Files.write(source.resolve("binary.dat"), binary);
        File packFile = temp.resolve("files.pack").toFile();

        // The create run reports "3 files stored", one per file written into the source folder.
        assertTrue(run(temp.toFile(), "create", source.toString(), packFile.getPath()).contains("3 files stored"));
        Path target = Files.createDirectory(temp.resolve("target"));
        // Extraction writes into the process working folder, so the target folder is made the
        // working folder; the pack path is absolute and still resolves from there.
        assertTrue(run(target.toFile(), "extract", packFile.getPath(), "x").contains("3 files extracted."));

        assertArrayEquals(plain, Files.readAllBytes(target.resolve("plain.txt")));
        assertArrayEquals(accented, Files.readAllBytes(target.resolve("accented.txt")));
        assertArrayEquals(binary, Files.readAllBytes(target.resolve("binary.dat")));
    }

    @Test
    void missingSourceFolderIsReported() throws Exception
    {
        String output = run(temp.toFile(), "create", temp.resolve("missing").toString(), "files.pack");

        assertTrue(output.contains("does not exist"), output);
        // The relative name "files.pack" resolves against temp, the working folder of that run,
        // and no file may appear there after the error.
        assertTrue(!new File(temp.toFile(), "files.pack").exists());
    }
}
