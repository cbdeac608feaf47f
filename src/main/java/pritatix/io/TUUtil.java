package pritatix.io;

import java.io.File;

/**
 * File system helpers.
 */
public abstract class TUUtil
{
    /**
     * Get the files in the given folder.
     * 
     * @param      folder
     *             the folder to be listed
     * 
     * @return  the files in the folder, or null if the folder cannot be listed
     */
    public static File[] getFolderContents(File folder)
    {
        return folder.listFiles();
    }
}
