package mibenia.files;

import java.util.HashMap;

import mibenia.Natives;

/**
 * Represents a resource on disk
 *
 */
public final class Resource
{
    private static final Natives.Resource.Constructor CONSTRUCTOR = Natives._getConstructor("Resource");
    /**
     * Cache keyed by normalized path; a later Resource with the same key shares the native
     * resource and any text already read.
     */
    private static final HashMap<String, Resource> loadedResources = new HashMap<>();
    Natives.Resource nativeResource;
    private String path;
    /** The cache key of the path as given, which forget removes. */
    private String key;
    private String string;

    /**
     * Same slash handling as FileManager._process, but "./" and "." are kept, so "./a" and "a" are
     * separate keys.
     */
    private static String getKey(String path)
    {
        path = path.replaceAll("\\\\", "/");
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Creates a new {@code Resource} with the specified path. If a resource
     * has been previously loaded from the specified path, the cached
     * resource is reused and no file I/O occurs.
     *
     * @param path
     *     the absolute or relative path to the file
     */
    public Resource(String path)
    {
        // A cache hit copies fields from the stored Resource and reads no file.
        if (loadedResources.containsKey(getKey(path)))
            loadCache(path);
        else
            loadDisk(path);
    }

    /**
     * Creates a new {@code Resource} with the specified path. The value of the
     * parameter {@code forceDiskRead} allows the programmer to specify whether
     * or not the resource should be read from disk regardless of the known
     * state in memory.
     *
     * @param path
     *     the absolute or relative path to the file
     * @param forceDiskRead
     *     a flag indicating whether or not the resource should be read from
     *     disk
     */
    public Resource(String path, boolean forceDiskRead)
    {
        if (loadedResources.containsKey(getKey(path)) && !forceDiskRead)
            loadCache(path);
        else
            loadDisk(path);
    }

    private void loadCache(String path)
    {
        this.key = getKey(path);
        Resource loadedResource = loadedResources.get(key);
        this.nativeResource = loadedResource.nativeResource;
        this.path = loadedResource.path;
        // Copies text only if the cached resource already read it; otherwise this instance reads
        // it itself in toString.
        this.string = loadedResource.string;
    }

    private void loadDisk(String path)
    {
        this.nativeResource = CONSTRUCTOR.construct(path);
        this.path = nativeResource.getPath();

        // Keyed by the path as given, not by the path the native resource reports.
        this.key = getKey(path);
        loadedResources.put(key, this);
    }

    /**
     * Returns the path of this resource.
     *
     * @return the path
     */
    public String getPath()
    {
        return this.path;
    }

    /**
     * Returns the resource as a raw string.
     *
     * @return the resource as a raw string
     */
    @Override
    public String toString()
    {
        // Reads the text at most once per instance and keeps it.
        if (string == null)
        {
            this.string = nativeResource.getString();
        }
        return string;
    }

    /**
     * Returns an array of the lines of this {@code Resource}.
     *
     * @return the lines of this {@code Resource}
     */
    public String[] getLines()
    {
        // CRLF is tried first so it counts as one break; split drops trailing empty strings, so
        // "a\r\nb\n" gives ["a", "b"].
        return this.toString().split("\\r\\n|\\n|\\r");
    }

    /**
     * Deletes this {@code Resource} from its path cache.
     *
     * @return this {@code Resource} for chaining
     */
    public Resource forget()
    {
        // Only later lookups are affected; Resources already created keep their native resource.
        loadedResources.remove(key);
        return this;
    }

    /**
     * <nativecall>
     */
    public Natives.Resource _getNativeResource()
    {
        return nativeResource;
    }
}
