/*
 * Packs the regular files of one directory into a single file and unpacks them again, depending on
 * the option given as the first argument. In create mode, each file's bytes are read into a
 * PackFile that holds its name and content. The whole array of PackFile objects is then written to
 * the destination with Java serialization. In extract mode, that array is read back through an
 * input filter and each entry is written into the current working directory. Every error path goes
 * through quit, which ends the process.
 */
package pritatix.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A program that packs the files of a directory into a single serialized file and extracts them again.
 * 
 */
public class TUPack implements Serializable
{    
    /**
     * index of the option argument
     */
    private static final int OPTION = 0;
    
    
    /**
     * index of the source argument
     */
    private static final int SOURCE = 1;
    
    
    /**
     * index of the destination argument
     */
    private static final int DESTINATION = 2;
    
    
    /**
     * Filled only by the create branch before it is serialized; the extract branch reads into its
     * own local array of the same name.
     */
    private static PackFile[] packFiles;
    
    
    public static void main(String[] args) 
    throws 
        FileNotFoundException, 
        IOException, 
        ClassNotFoundException
    {
        System.out.println("Starting...");
        
        // Exactly three arguments are accepted, and quit never returns, so the else branch runs
        // only with a valid count.
        if (args.length != 3)
        {
            if (args.length < 3)
            {
                quit("Not enough arguments.");
            }
            else
            {
                quit("Too many arguments.");
            }
        }
        else
        {
	        // The option is trimmed and lower-cased, so " Create" and "CREATE" both select this
	        // branch.
	        if (args[OPTION].trim().toLowerCase().equals("create"))
	        {
	            File source = new File(args[SOURCE]);
	            File destination = new File(args[DESTINATION]);
	            
	            
	            if (!source.exists())
	            {
	                quit("Source " + source.getAbsolutePath() + " does" +
	                		" not exist!");
	            }
	            if (!source.canRead())
	            {
	                quit("Cannot read from the source " + source.getAbsolutePath() + " !");
	            }
	            if (source.isDirectory())
	            {
	                System.out.println("Retrieving file list...");
	                // Only the direct entries of the directory are listed; nested content is never
	                // visited because any subdirectory ends the run below.
	                File[] sourceFiles = source.listFiles();
	                System.out.println(sourceFiles.length + " files found.");
	                
	                packFiles = new PackFile[sourceFiles.length];
	                for(int i = 0; i < sourceFiles.length; i++)
	                {
	                    // One subdirectory aborts the whole run before anything is written, and
	                    // whatever already exists at the destination path is deleted first.
	                    if (sourceFiles[i].isDirectory())
	                    {
	                        destination.delete();
	                        quit(sourceFiles[i].getAbsolutePath() + " is a directory." +
	                        		" Unable to store directories at this time.");
	
	                    }
	                    else
	                    {
	                        System.out.println("Adding (" + (i+1) + " of " + sourceFiles.length + ")");
	                        packFiles[i] = new PackFile(sourceFiles[i]);
	                    }
	                }
	                FileOutputStream fileOutputStream = new FileOutputStream(destination.getAbsolutePath());
	                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
	                // The array is written as one object, so extract must read it back with a
	                // single readObject and cast it to PackFile[].
	                objectOutputStream.writeObject(packFiles);
	                objectOutputStream.close();
	                fileOutputStream.close();
	            }
	            else
	            {
	                quit("Sorry, No support for storing " +
	                		"non-directory objects.");
	            }
	            // Reached only for a directory source, since quit exits in every other case.
	            System.out.println(packFiles.length + " files stored to " + destination.getAbsolutePath());
	        }
	        else if (args[OPTION].trim().toLowerCase().equals("extract"))
	        {
	            File source = new File(args[SOURCE]);
	            FileInputStream fileInputStream = new FileInputStream(source.getAbsolutePath());
	        
	            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
	            // The filter must be set before readObject; the pattern names PackFile and String,
	            // and the trailing !* rejects every other class, so a stream that holds any other
	            // class fails with InvalidClassException.
	            objectInputStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
	                    PackFile.class.getName() + ";java.lang.String;!*"));
	            PackFile[] packFiles = (PackFile[]) objectInputStream.readObject();
	            
	            objectInputStream.close();
	            fileInputStream.close();
	            
	            // The absolute path of an empty name resolves to the process's working directory,
	            // which is where all entries are written.
	            File currentWorkingDirectory = new File("");
	            
	            for (int i = 0; i < packFiles.length; i++)
	            {
	                System.out.println("Extracting " + packFiles[i].getName() + " to " + currentWorkingDirectory.getAbsolutePath());
	                // An IOException from one entry propagates out of main, so later entries are
	                // not extracted.
	                packFiles[i].write(currentWorkingDirectory);
	            }
	            System.out.println(packFiles.length + " files extracted.");
	        }
	        else
	        {
	            printUsage();
	        }
        }
    }
    
    
    private static void printUsage()
    {
        System.out.println("USAGE: option sourceFolder destinationFile --- " +
                "available options are extract and create");        
    }
    
    
    /**
     * Print the message and exit.
     * 
     * @param message
     */
    private static void quit(String message)
    {
        System.out.println(message);
        // The exit status is 0 even when quitting on an error.
        System.exit(0);
    }
    
    
    /**
     * Name and character content of a single packed file.
     */
    private static class PackFile implements Serializable
    {
        /**
         * One char per byte of the source file, thanks to the ISO-8859-1 decoding.
         */
        private char[] cbuf;
        
        
        /**
         * Only the bare file name is kept, so extraction places every entry directly in the target
         * directory.
         */
        private String name;
        
        
        /**
         * Read the whole content of the file.
         * 
         * @throws FileNotFoundException
         * @throws IOException
         */
        public PackFile(File file) 
        throws 
            FileNotFoundException, 
            IOException
        {
            // each byte is read as one char of ISO-8859-1 and written back as the same byte, so that any file keeps its bytes
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
            name = file.getName();
            // The buffer is sized from the length at this moment; a file longer than
            // Integer.MAX_VALUE overflows the int cast.
            cbuf = new char[(int) file.length()];
            int charsRead = bufferedReader.read(cbuf);
            // fewer chars are read if the file has shrunk since its length was taken
            if (charsRead < cbuf.length)
            {
                // read returns -1 when the stream is already at its end, for example if the length
                // was taken as 10 but the file is now empty; Math.max turns that into an empty
                // buffer instead of a negative size.
                cbuf = Arrays.copyOf(cbuf, Math.max(charsRead, 0));
            }
            bufferedReader.close();
        }
        
        
        /**
         * @return Returns the name.
         */
        public String getName()
        {
            return name;
        }
        /**
         * @return Returns the cbuf.
         */
        public char[] getCbuf()
        {
            return cbuf;
        }
        /**
         * Write the content to a file of the same name in the given directory.
         * 
         * @param path
         * @throws IOException
         */
        public void write(File path) throws IOException
        {
            File outputFile = new File(path.getAbsolutePath() 
                    + File.separator + name);
            String basePath = path.getAbsoluteFile().getCanonicalPath();
            String outputPath = outputFile.getCanonicalPath();
            // Canonical paths resolve ".." and links, so a name such as "../x" lands outside the
            // base and is rejected. The separator is appended so that a base of /work does not
            // accept /work2/x through a plain prefix match.
            if (name == null || !outputPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
            {
                throw new IOException("Entry " + name + " lies outside of " + basePath);
            }
            // ISO-8859-1 encodes each char back to the single byte it came from, restoring the
            // original bytes.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.ISO_8859_1));
            bufferedWriter.write(cbuf);
            bufferedWriter.close();
        }
    
    }
    
}
