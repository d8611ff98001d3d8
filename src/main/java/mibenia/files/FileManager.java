/*
 * Wraps a native file manager and passes every path through _process before handing it on, so
 * callers may use backslashes or a leading "./" or "/". A shared instance is built when the class
 * loads and returned by get. pathsIn joins the two native listings, and moveFile is built from
 * copyFile followed by deleteFile.
 */
package mibenia.files;

import java.io.Serializable;

import mibenia.Natives;

public final class FileManager
{
    /**
     * Built once, when the class loads, from the native constructor registered under
     * "FileManager".
     */
    private static final FileManager fileManager = new FileManager(((Natives.FileManager.Constructor) Natives._getConstructor("FileManager")).construct());
    private final Natives.FileManager nativeFileManager;

    public static FileManager get()
    {
        return fileManager;
    }

    /**
     * Backslashes become slashes, "." becomes empty, and one leading "./" or "/" is stripped; e.g.
     * "\dir\a.txt" gives "/dir/a.txt", then "dir/a.txt", while "//a" gives only "/a".
     */
    public static String _process(String path)
    {
        path = path.replaceAll("\\\\", "/");
        if (path.equals("."))
            return "";
        if (path.startsWith("./"))
            return path.substring(2);
        else if (path.startsWith("/"))
            return path.substring(1);
        return path;
    }

    public FileManager(Natives.FileManager nativeFileManager)
    {
        this.nativeFileManager = nativeFileManager;
    }

    public boolean fileExists(String relativePath)
    {
        return nativeFileManager.fileExists(_process(relativePath));
    }

    public String[] filesIn(String relativePath)
    {
        return nativeFileManager.filesIn(_process(relativePath));
    }

    public String[] directoriesIn(String relativePath)
    {
        return nativeFileManager.directoriesIn(_process(relativePath));
    }

    public String[] pathsIn(String path)
    {
        String[] files = filesIn(_process(path));
        String[] dirs = directoriesIn(_process(path));
        // Files fill the front and directories follow, e.g. 2 files and 3 directories give 5
        // entries with directories at indices 2 to 4.
        String[] ret = new String[files.length + dirs.length];
        System.arraycopy(files, 0, ret, 0, files.length);
        System.arraycopy(dirs, 0, ret, files.length, dirs.length);
        return ret;
    }

    public void writeFileObject(String relativePath, Serializable obj)
    {
        nativeFileManager.writeFileObject(_process(relativePath), obj);
    }

    public void writeFileBytes(String relativePath, byte[] bytes)
    {
        nativeFileManager.writeFileBytes(_process(relativePath), bytes);
    }

    public void writeFileString(String relativePath, String str)
    {
        nativeFileManager.writeFileString(_process(relativePath), str);
    }

    public Object readFileObject(String relativePath)
    {
        return nativeFileManager.readFileObject(_process(relativePath));
    }

    public byte[] readFileBytes(String relativePath)
    {
        return nativeFileManager.readFileBytes(_process(relativePath));
    }

    public String readFileString(String relativePath)
    {
        return nativeFileManager.readFileString(_process(relativePath));
    }

    public void deleteFile(String relativePath)
    {
        nativeFileManager.deleteFile(_process(relativePath));
    }

    public void copyFile(String from, String to)
    {
        nativeFileManager.copyFile(_process(from), _process(to));
    }

    public void moveFile(String from, String to)
    {
        // If copyFile throws, deleteFile is never reached and the source file stays.
        copyFile(from, to);
        deleteFile(from);
    }

}
