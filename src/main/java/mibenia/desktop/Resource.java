package mibenia.desktop;

import java.nio.file.Files;
import java.nio.file.Path;

import mibenia.Natives;

/**
 * The Resource native: a file inside the asset folder, assets/ under the working directory.
 */
final class Resource implements Natives.Resource {
    /** The path inside the asset folder, as it was given. */
    private final String path;

    Resource(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getString() {
        // Reads the file again on every call, as UTF-8; bytes that are not valid UTF-8 throw, and
        // this is rethrown unchecked.
        return FileManager.io(() -> Files.readString(Path.of("assets", path)));
    }
}
